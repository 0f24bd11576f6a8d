/*
 * Turns EYC responses into sidebar menu items and keeps them in three lists: app items, link items
 * and site items. The applications and sites listeners clear and refill these lists, and the task
 * reads them when each listener completes. buildAppItems and buildFeaturedItems both use
 * createAppItem, which sets up an item according to the app's type. buildSiteItems works on sites.
 * All three build methods sort their result with the rank-then-title comparator. The flags passed
 * to the constructor decide whether a cleared list gets refilled, so a disabled kind stays empty.
 */
package com.yahoo.mobile.client.share.sidebar.eyc;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.webkit.URLUtil;

import com.yahoo.mobile.client.share.eyc.model.Application;
import com.yahoo.mobile.client.share.eyc.model.Applications;
import com.yahoo.mobile.client.share.eyc.model.Market;
import com.yahoo.mobile.client.share.eyc.model.Site;
import com.yahoo.mobile.client.share.eyc.model.Sites;
import com.yahoo.mobile.client.share.sidebar.AppManager;
import com.yahoo.mobile.client.share.sidebar.R$drawable;
import com.yahoo.mobile.client.share.sidebar.R$id;
import com.yahoo.mobile.client.share.sidebar.R$string;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuItem;
import com.yahoo.mobile.client.share.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * EYC Result builder. This class parses results from EYCClient and converts them
 * to sidebar menu items.
 */
public class EYCResultBuilder {

    /**
     * Returned by every build method when its input is null or empty. A single instance is shared
     * by all builders.
     */
    protected final static List<SidebarMenuItem> emptyList = new ArrayList<SidebarMenuItem>();
    
    /**
     * Filled by the applications listener with items built from apps enabled for "sb". The task
     * merges them into the apps section.
     */
    final List<SidebarMenuItem> appItems = new ArrayList<SidebarMenuItem>();
    
    /**
     * Featured items, minus any whose package name already appears in appItems and minus this
     * app's own package.
     */
    final List<SidebarMenuItem> linkItems = new ArrayList<SidebarMenuItem>();
    
    /**
     * Replaced by addSites. The task shows these as children of the More Sites item.
     */
    final List<SidebarMenuItem> siteItems = new ArrayList<SidebarMenuItem>();
    
    private final Context context;
    /**
     * The host app's package. It drives removeOwnPackage and the choice of referrer value in link
     * URLs.
     */
    private final String packageName;
    
    /**
     * When a flag is false, its list is still cleared on a matching response but never refilled.
     */
    final boolean appsEnabled;
    final boolean linksEnabled;
    private final boolean sitesEnabled;
    
    public EYCResultBuilder(Context context, boolean appsEnabled, boolean linksEnabled, boolean sitesEnabled) {
        this.context = context;
        this.packageName = context.getPackageName();

        this.appsEnabled = appsEnabled;
        this.linksEnabled = linksEnabled;
        this.sitesEnabled = sitesEnabled;
    }
    
    
    /**
     * A null or empty sites response leaves the earlier siteItems in place. A non-empty response
     * clears them first and refills them only when sites are enabled.
     */
    public final void addSites(Sites sites) {
        
        // Add the sites models
        if (sites != null && !sites.sites.isEmpty()) {
            siteItems.clear();
            if(sitesEnabled) {
                siteItems.addAll(buildSiteItems(sites));
            }
        }
    }
    
    final List<SidebarMenuItem> buildAppItems(Applications apps) {
        List<SidebarMenuItem> appItems;
        if (apps == null || Util.isEmptyList(apps.applications)) {
            appItems = emptyList;
        } else {
            // Get the icon URL for applications
            String iconBaseUrl = getIconBaseUrl(apps.market);

            // Create new sidebar menu items
            appItems = new ArrayList<SidebarMenuItem>();
            // One set serves the whole loop, so only the first app with a given display name is
            // kept, in response order. For example, two apps both titled "Mail" yield one item.
            Set<String> seenDisplayNames = new HashSet<String>();

            for (Application app : apps.applications) {
                // Only add apps marked with "sb"
                if (app.isEnabledFor("sb")) {
                	// Returns null when the app has no id or name, repeats a seen name, or is of
                	// type Referral. Such apps are skipped.
                	SidebarMenuItem item = createAppItem(iconBaseUrl, app, seenDisplayNames, apps);
                	if(item != null) {
                		item.rank = app.getRank();
                		appItems.add(item);
                	}
                }
            }
            
            // Sorts by ascending rank, and by title when ranks are equal.
            Collections.sort(appItems, new SideBarMenuItemOrderComparator());
        }
        return appItems;
    }
    
    /**
     * Builds menu items for all the given applications
     */
    final List<SidebarMenuItem> buildFeaturedItems(Applications apps) {
        List<SidebarMenuItem> lst = null;
        if (apps == null || Util.isEmptyList(apps.applications)) {
        	
        	// No-op
        	lst = emptyList;
        } else {
            
            lst = new ArrayList<SidebarMenuItem>();
            
            // Get the icon URL for applications
            String iconBaseUrl = getIconBaseUrl(apps.market);
    
            // Create new sidebar menu items
            for (Application app : apps.applications) {
                // A fresh set is used for each app, so no display names are removed as duplicates
                // here. Unlike buildAppItems, there is no "sb" filter.
                SidebarMenuItem item = createAppItem(iconBaseUrl, app, new HashSet<String>(), apps);
                if (item != null) {
                    lst.add(item);
                }
            }
            
            Collections.sort(lst, new SideBarMenuItemOrderComparator());
        }
        return lst;
    }
    
    /**
     * Builds one item, or returns null. The display name is recorded as seen before the type
     * check, so a Referral app still claims its name for later apps in the same set.
     */
    private SidebarMenuItem createAppItem(String iconBaseUrl, Application app, Set<String> seenDisplayNames, Applications apps) {
        SidebarMenuItem item = null;
        
        // Must have a unique ID and display name
        if (Util.isEmpty(app.appId)) {
            Log.w("EYCResultBuilder", "AppId is empty");
        } else if (Util.isEmpty(app.getDisplayName())) {
            Log.w("EYCResultBuilder", "DisplayName is empty");
        } else {
            String displayName = app.getDisplayName();
            // An earlier app with the same name has already claimed this display name.
            if (!seenDisplayNames.contains(displayName)) {
                seenDisplayNames.add(displayName);
                String appId = app.appId.trim();
                
                item = new SidebarMenuItem(null);
                Drawable itemIcon = null;
                item.title = displayName;
                
                if (!Util.isEmpty(app.url)) {
                    String uri = app.url;
                    item.key = Util.isEmpty(uri) || !uri.contains("://") ? null : uri.substring(0, uri.indexOf("://"));
                } else if (!Util.isEmpty(app.getKey())) {
                    item.key = app.getKey().trim();
                } else {
                    item.key = displayName;
                }
                
                // A placeholder icon is shown until fetchIcons swaps in the downloaded logo.
                itemIcon = context.getResources().getDrawable(R$drawable.sidebar_icon_placeholder);
                item.setIcon(itemIcon);
                
                // Configure the item based on the app type
                if (app.getType().equalsIgnoreCase("App")) {
                	item.url = "";
                    item.packageName = appId;
                    
                } else if (app.getType().equalsIgnoreCase("Link")) {
                    String url = "";
                    String referrer = "";
                    String refParamSource = "referer";
                    
                    // This id marks the item as a link item.
                    item.itemId = R$id.sidebar_item_app_with_link;
                    List<String> installedReferrerPackages = new ArrayList<String>();
                    Application masterApp = null;
                    // Scans the whole response, not just this app. Each Referral app whose appId
                    // is installed adds its short name. The last Link entry becomes masterApp, so
                    // every Link item gets the URL built from that one entry.
                    for (Application candidate : apps.applications) {
                        if (candidate.getType().equalsIgnoreCase("Referral")) {
                            if (context != null) {
                                if (AppManager.isAppInstalled(context, candidate.appId)) {
                                    installedReferrerPackages.add(candidate.getShortName());
                                }
                            }
                        }
                        if (candidate.getType().equalsIgnoreCase("Link")) {
                            masterApp = candidate;
                        }
                    }
                    if (null != masterApp) {
                        // The master entry's appId is used as the base URI that the query
                        // parameters are appended to.
                        Uri masterUri = Uri.parse(masterApp.appId);
                        Uri.Builder builder = masterUri.buildUpon();
                        if (context != null) {
                            // The referrer stays empty unless the host package matches one of two
                            // package names held in string resources.
                            if (referrer.equals("") && null != packageName) {
                                Resources res = context.getResources();
                                if (packageName.equalsIgnoreCase(res.getString(R$string.sb_pkg_att_live_app))) {
                                    referrer = "attLiveApp";
                                } else if (packageName.equalsIgnoreCase(res.getString(R$string.sb_pkg_att_mail_app))) {
                                    referrer = "attMailApp";
                                }
                            }
                        }
                        // Appends referer, os=android and installedapps. For example, installed
                        // short names "a" and "b" give installedapps=a_b. With none installed, the
                        // value is empty.
                        builder.appendQueryParameter(refParamSource, referrer);
                        builder.appendQueryParameter("os", "android");
                        StringBuilder installedPkgs = new StringBuilder();
                        if (!installedReferrerPackages.isEmpty()) {
                            installedPkgs.append(installedReferrerPackages.get(0));
                            for (int i = 1; i < installedReferrerPackages.size(); ++i) {
                                installedPkgs.append("_").append(installedReferrerPackages.get(i));
                            }
                        }
                        builder.appendQueryParameter("installedapps", installedPkgs.toString());
                        url = builder.build().toString();
                    }
                    
                	// The URL stays "" when the response has no Link entry. The empty package name
                	// keeps link items from matching a real package.
                	item.url = url;
                    item.packageName = "";
                    
                } else if (app.getType().equalsIgnoreCase("Referral")) {
                	// Referral apps are not shown
                    return null;
                }

                item.clickable = false;
                
                String logoUrl = app.getLogoUrl();
                if (!Util.isEmpty(logoUrl)) {
                    logoUrl = logoUrl.trim();
                    // A logo URL that is neither http nor https is treated as relative and
                    // prefixed with the market's icon base. For example, base "B/" and logo
                    // "m.png" give "B/m.png". Without a base, the URL is kept as given.
                    if (!URLUtil.isHttpUrl(logoUrl) && !URLUtil.isHttpsUrl(logoUrl) && !Util.isEmpty(iconBaseUrl)) {
                        logoUrl = iconBaseUrl.trim() + logoUrl;
                    }
                    item.setLogoUrl(logoUrl);
                }
                
                item.rank = app.getRank();
            }
        }
        return item;
    }
    
	/**
	 * Builds sidebar items from the provided sites
	 */
	final List<SidebarMenuItem> buildSiteItems(Sites sites) {
		List<SidebarMenuItem> items = null;
		if (sites == null || Util.isEmptyList(sites.sites)) {
			
			// No-op
			items = emptyList;
		} else {

			items = new ArrayList<SidebarMenuItem>();

			// Create new sidebar menu items
			for (Site site : sites.sites) {
				SidebarMenuItem item = null;

	            // A new set is created for each site, so sites that share a display name are all
	            // kept.
	            Set<String> seenDisplayNames = new HashSet<String>();

				// Sites with an empty URL or display name are logged and skipped. Unlike apps, the
				// site name and URL are trimmed before use.
				if (Util.isEmpty(site.url)) {
					Log.w("EYCResultBuilder", "URL is empty");
				} else {
					String uri = site.url.trim();
					if (Util.isEmpty(site.getDisplayName())) {
						Log.w("EYCResultBuilder", "DisplayName is empty");
					} else {
						String displayName = site.getDisplayName().trim();
						if (!seenDisplayNames.contains(displayName)) {
							seenDisplayNames.add(displayName);

		                    item = new SidebarMenuItem(null);
		                    item.title = displayName;
		                    if (!Util.isEmpty(site.getKey())) {
		                        item.key = site.getKey().trim();
		                    } else {
		                        item.key = displayName;
		                    }
		                    item.url = uri;
		                    item.packageName = "";
		        			item.rank = site.getRank();
						}
					}
				}
				
				if (item != null) {
					items.add(item);
				}
			}
			
            // Sorts in the same rank-then-title order as the app lists.
            Collections.sort(items, new SideBarMenuItemOrderComparator());
		}

		return items;
	}

	/**
	 * Removes the items that launch the current app.
	 */
	final void removeOwnPackage(List<SidebarMenuItem> items) {
		// Removes items in place through the iterator, so the list passed in must be modifiable
		// whenever it has a match.
		Iterator<SidebarMenuItem> iterator = items.iterator();
		while (iterator.hasNext()) {
			SidebarMenuItem item = iterator.next();
			// With a null package name, this removes the items whose package name is null.
			if (packageName == null ? item.packageName == null : packageName.equals(item.packageName)) {
				iterator.remove();
			}
		}
	}

	/**
	 * Returns the market's "iconURL" attribute. It returns null when the market, its attributes or
	 * that key is missing.
	 */
	private static String getIconBaseUrl(Market market) {
		String iconBaseUrl = null;
		
		if(market != null) {
			Map<String, String> attributes = market.attributes;
			if(attributes != null) {
				iconBaseUrl = attributes.get("iconURL");
			}
		}

		return iconBaseUrl;
	}
	
	/**
	 * Checks whether the item is contained in the list based on app package name.
	 */
	static boolean containsItem(final List<SidebarMenuItem> list, final SidebarMenuItem item) {
		// A null list counts as not containing the item.
		if(list != null) {
			for(SidebarMenuItem itemInList : list) {
				// The given item's package name must be non-null. List entries with a null
				// package name simply don't match.
				if(item.packageName.equals(itemInList.packageName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Orders items by rank, then by title.
	 * 
	 * @see SidebarMenuItem
	 */
	public static class SideBarMenuItemOrderComparator implements Comparator {

	    /**
	     * With a protected constructor, instances can be created only within this package or by
	     * subclasses.
	     */
	    protected SideBarMenuItemOrderComparator() {
	    }

	    public int compare(Object object1, Object object2) {
	        SidebarMenuItem m1 = (SidebarMenuItem) object1;
	        SidebarMenuItem m2 = (SidebarMenuItem) object2;
	        // A lower rank sorts first. For example, ranks 3 and 5 give -2, which puts m1 first.
	        int rankSort = m1.rank - m2.rank;
	        if (rankSort == 0) {
	            // For equal ranks, a null title sorts before any non-null title. Two non-null
	            // titles use case-sensitive String order, so "Z" comes before "a".
	            if (m1.title == null && m2.title == null) {
	                rankSort = 0;
	            } else if (m1.title != null && m2.title == null) {
	                rankSort = 1;
	            } else if (m1.title == null && m2.title != null) {
	                rankSort = -1;
	            } else {
	                rankSort = m1.title.compareTo(m2.title);
	            }
	        }
	        return rankSort;
	    }
	}
}
