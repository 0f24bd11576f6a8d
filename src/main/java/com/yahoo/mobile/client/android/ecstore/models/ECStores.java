/*
 * Parses a store list response. The stores object under Result is mapped by Jackson onto the store
 * list and the total, count and start fields. parse passes the JSON through a Parser to
 * parseStores, and every failure path returns null.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.io.IOException;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONObject;

public class ECStores extends ECDataModel {
    public List<ECStore> store;
    public int total;
    public int count;
    public int start;

    private static class Parser extends ECDataModelParser {
        @Override
        protected Object doParse(String responseJson) {
            return parseStores(responseJson);
        }
    }

    /**
     * Parses the API response into ECStores
     */
    private static ECStores parseStores(String responseJson) {
        // A null response returns null before any parsing is attempted.
        if (responseJson == null)
            return null;

        try {
            JSONObject result = parseResult(responseJson);
            // A flagged Result or a missing stores object gives null, not an empty instance.
            if (checkNull(result, "Result")) {
                return null;
            } else {
                JSONObject storesJSON = result.optJSONObject("stores");
                if (checkNull(storesJSON, "stores")) {
                    return null;
                } else {
                    return mapper.readValue(storesJSON.toString(), ECStores.class);
                }
            }
        } catch (JsonParseException e) {
            // Any Jackson or I/O failure falls through to the null return below.
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static ECStores parse(String responseJson) {
        return (ECStores) new Parser().parse(responseJson);
    }
}
