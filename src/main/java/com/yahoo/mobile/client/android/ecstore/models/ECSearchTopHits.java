/*
 * Maps a search top-hits response into seller hits and category hits, keeping every count and
 * rating as a string. The private Parser walks query, results, Response, result, result and
 * ecsearch in that order, returning null at the first level checkNull flags. It then maps the
 * ecsearch object with the shared mapper. Each caught exception is printed and also reported
 * through YCrashManager.handleSilentException before null is returned. getCategoryHitByCategoryId
 * searches the parsed category hits by id.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.io.IOException;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model class to search top hits
 */
public class ECSearchTopHits extends ECDataModel {

    /** sellerhit list */
    public List<SellerHit> ec_seller;

    /** categoryhit list */
    public List<CategoryHit> ec_cat0;

    public static ECSearchTopHits parse(String jsonString) {
        return (ECSearchTopHits)
                new Parser().parse(jsonString);
    }

    /**
     * All fields are raw strings, so numeric values such as count or ec_ratingpeople must be
     * parsed by callers.
     */
    public static class SellerHit {

        public String count;
        public String ec_newratingavg;
        public String ec_ratingpeople;
        public String ec_seller;
        public String ec_storename;
        public String ec_superiorstore;
    }

    /**
     * Plain holder filled by field name. leaf, count and adult stay as strings.
     */
    public static class CategoryHit {

        public String link;
        public String catname;
        public String leaf;
        public String count;
        public String adult;
        public String id;
        public String ec_cat0;
    }

    /**
     * Excluded from Jackson property handling. Returns the first hit whose id equals categoryId
     * ignoring case, so "ABC" matches "abc", and skips null entries. It returns null when the list
     * is null or nothing matches. categoryId is dereferenced, so it must be non-null whenever the
     * list has a non-null entry.
     */
    @JsonIgnore
    public CategoryHit getCategoryHitByCategoryId(String categoryId) {
        if (ec_cat0 != null) {
            for (CategoryHit categoryHit : ec_cat0) {
                if (categoryHit != null && categoryId.equalsIgnoreCase(categoryHit.id)) {
                    return categoryHit;
                }
            }
        } else {
            return null;
        }
        return null;
    }

    private static class Parser extends ECDataModelParser {
        @Override
        protected Object doParse(String jsonString) {
            return parseTopHits(jsonString);
        }

        private static ECSearchTopHits parseTopHits(String jsonString) {
            if (jsonString == null) {
                return null;
            }
            try {
                JSONObject root = new JSONObject(jsonString);
                if (ECDataModel.checkNull(root, null)) {
                    return null;
                }
                JSONObject query = root.optJSONObject("query");
                if (ECDataModel.checkNull(query, "query")) {
                    return null;
                }
                JSONObject results = query.optJSONObject("results");
                if (ECDataModel.checkNull(results, "results")) {
                    return null;
                }
                // The JSON key is capitalized "Response", while the label passed to checkNull is
                // lowercase.
                JSONObject response = results.optJSONObject("Response");
                if (ECDataModel.checkNull(response, "response")) {
                    return null;
                }
                JSONObject outerResult = response.optJSONObject("result");
                if (ECDataModel.checkNull(outerResult, "result")) {
                    return null;
                }
                // The "result" key is nested twice, and each level is fetched and checked
                // separately.
                JSONObject innerResult = outerResult.optJSONObject("result");
                if (ECDataModel.checkNull(innerResult, "result")) {
                    return null;
                }
                JSONObject ecSearch = innerResult.optJSONObject("ecsearch");
                if (ECDataModel.checkNull(ecSearch, "ecsearch")) {
                    return null;
                }
                // Only the ecsearch object is mapped, filling ec_seller and ec_cat0 from its keys.
                return mapper.readValue(ecSearch.toString(),
                        ECSearchTopHits.class);
            } catch (JSONException e) {
                e.printStackTrace();
                // Reports the failure to the crash manager without rethrowing, so callers see only
                // the null return.
                YCrashManager.handleSilentException(e);

            } catch (JsonParseException e) {
                e.printStackTrace();
                YCrashManager.handleSilentException(e);

            } catch (JsonMappingException e) {
                e.printStackTrace();
                YCrashManager.handleSilentException(e);

            } catch (IOException e) {
                e.printStackTrace();
                YCrashManager.handleSilentException(e);
            }

            // Reached only after an exception has been printed and reported.
            return null;
        }
    }
}
