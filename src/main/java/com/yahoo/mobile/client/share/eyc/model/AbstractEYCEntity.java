package com.yahoo.mobile.client.share.eyc.model;

import android.util.Log;

import com.yahoo.mobile.client.share.eyc.EYCException;

import org.json.JSONObject;

/**
 * Fields shared by the EYC entities, read from one service object. The featured answer is worked
 * out lazily in isFeaturedFor.
 */
class AbstractEYCEntity extends JsonParser {

    private String os;
    private String logoUrl;
    private String displayName;
    private int order;
    private String type;
    private String propertyName;
    private String urlTitle;
    private String featuredClientAppIds;
    private String featuredOrder;
    private String partner;
    private Boolean featuredCache;
    
    public AbstractEYCEntity(JSONObject json) throws EYCException {
        this.os = readString(json, "OS");
        // A missing LogoURL gives null here rather than a default string.
        this.logoUrl = json.optString("LogoURL", null);
        this.displayName = readString(json, "DisplayName");
        this.featuredClientAppIds = readString(json, "IsFeatured");
        this.urlTitle = readString(json, "URLTitle");
        this.type = readString(json, "Type");
        this.propertyName = readString(json, "PropertyName");
        try {
            // An Order value that does not parse leaves order at 0 and only logs a warning.
            this.order = Integer.parseInt(readString(json, "Order"));
        } catch (NumberFormatException e) {
            Log.w("YMC - YMCClient", "Expected a number as a string value for key: Order");
        }
        this.featuredOrder = readString(json, "FeaturedOrder");
        this.partner = readString(json, "Partner");
        
        // An empty display name rejects the entity. Applications and Sites skip such entries and
        // keep the rest of the payload.
        if(displayName.length() == 0) {
            throw new EYCException("Empty display name");
        }
        
    }

    public String getUrlTitle() {
        return urlTitle;
    }

    /**
     * Get the url of the logo for the application
     *
     * @return the url of the logo for the application
     */
    public String getLogoUrl() {
        return logoUrl;
    }

    /**
     * Get the property name of the application
     *
     * @return the property name of the application
     */
    public String getPropertyName() {
        return propertyName;
    }

    /**
     * Get the display name of the application
     *
     * @return the display name of the application
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Get the order of the application.
     * Once {@link #isFeaturedFor(String)} found the application featured, this is its featured order.
     *
     * @return the order of the application
     */
    public int getRank() {
        return order;
    }

    /**
     * Get the type of the application
     *
     * @return the type of the application
     */
    public String getType() {
        return type;
    }
    
    /**
     * Return whether or not the application is featured for a client application.
     * 
     * When it is, the order of the application is set to its featured order for that client application.
     * A found answer is kept and returned on later calls.
     * 
     * @param clientAppId the client application id
     * @return Whether or not, the application is featured for a client app
     */
    public boolean isFeaturedFor(final String clientAppId) {
        // Null or empty ids are rejected even when an answer is already cached.
        if (clientAppId == null || clientAppId.length() == 0) {
            throw new IllegalArgumentException("A client app ID must be provided");
        }
        boolean result = false;
        // Once set, the cached answer is returned for any clientAppId passed later, not only for
        // the one that produced it.
        if (featuredCache != null) {
            result = featuredCache;
        } else if (featuredClientAppIds != null && featuredClientAppIds.trim().length() != 0 && featuredOrder != null && featuredOrder.trim().length() != 0) {
            // contains is a substring test, so this only rejects early. Exact id matches are
            // checked below.
            if (!featuredClientAppIds.contains(clientAppId) || !featuredOrder.contains(clientAppId)) {
                result = false;
                featuredCache = false;
            } else {
                //is featured?
                String[] ids = featuredClientAppIds.split(",");
                boolean isFeaturedApp = false;
                for (final String id : ids) {
                    if (id.trim().equals(clientAppId)) {
                        isFeaturedApp = true;
                        break;
                    }
                }
                if (!isFeaturedApp) {
                    result = false;
                    featuredCache = false;
                } else {
                    //Get the order
                    String[] tuples = featuredOrder.split(",");
                    for (final String tuple : tuples) {
                        // FeaturedOrder holds comma-separated "id:order" pairs. startsWith also
                        // accepts "bc:2" for id "b", so the exact id is compared after the split;
                        // "b: 3" sets order to 3.
                        if (tuple.trim().startsWith(clientAppId)) {
                            String[] couple = tuple.trim().split(":");
                            if (couple.length == 2 && couple[0].trim().equals(clientAppId)) {
                                try {
                                    // A non-numeric order counts as not featured and ends the
                                    // search.
                                    int orderInt = Integer.parseInt(couple[1].trim());
                                    order = orderInt;
                                    result = true;
                                    featuredCache = true;
                                    break;
                                } catch (NumberFormatException e) {
                                    //If the order is not convertible in integer, we do as if the app is not featured
                                    result = false;
                                    featuredCache = false;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            result = false;
            featuredCache = false;
        }
        // When no pair matches the id, featuredCache stays null and false is returned, so the
        // search runs again on the next call.
        return featuredCache != null ? featuredCache.booleanValue() : result;
    }

}
