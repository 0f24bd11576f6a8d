/*
 * Maps a search suggestion response into keyword strings and category entries (id, level, title).
 * The private Parser reads the raw string as JSON itself, walks root, then "query", then
 * "results", and hands only that innermost object to the shared mapper. Both lists therefore come
 * from keys inside results. A level flagged by checkNull, or any caught exception, yields null.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.io.IOException;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ECSearch suggestion.
 */
public class ECSearchSuggestionResults extends ECDataModel {

    /**
     * Filled from the "keyword" array inside results.
     */
    public List<String> keyword;

    /** category list which contains the keyword */
    public List<Category> category;

    public static ECSearchSuggestionResults parse(String jsonString) {
        return (ECSearchSuggestionResults)
                new Parser().parse(jsonString);
    }

    /** Category Model class */
    public static class Category {

        public String id;
        public int level;
        public String title;
    }

    private static class Parser extends ECDataModelParser {
        @Override
        protected Object doParse(String jsonString) {
            return parseSuggestionResults(jsonString);
        }

        private static ECSearchSuggestionResults parseSuggestionResults(String jsonString) {
            // Returns before the JSONObject constructor is reached, so null input never gets to
            // parsing.
            if (jsonString == null) {
                return null;
            }

            try {
                // Malformed text throws JSONException here, which the first catch handles.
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

                // Only the results object is serialized and mapped, so keys outside it are
                // ignored.
                return mapper.readValue(results.toString(),
                        ECSearchSuggestionResults.class);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }
    }
}
