/*
 * Maps the Result object of a smart URL response straight onto four snake_case fields, which match
 * the JSON keys by name.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.io.IOException;

import org.json.JSONObject;

public class ECStoreSmartUrl extends ECDataModel {
    public String app_id;
    public String link_id;
    public String link_url;
    public String store_id;

    private static class Parser extends ECDataModelParser {
        @Override
        protected Object doParse(String responseJson) {
            return parseSmartUrl(responseJson);
        }
    }

    /**
     * Parses the API response into ECStoreSmartUrl
     */
    private static ECStoreSmartUrl parseSmartUrl(String responseJson) {

        ECStoreSmartUrl smartUrl = null;
        try {
            // A flagged or null Result gives null.
            JSONObject result = parseResult(responseJson);
            if (checkNull(result, "Result")) {
                smartUrl = null;
            } else if (result == null) {
                smartUrl = null;
            } else {
                smartUrl = mapper.readValue(result.toString(), ECStoreSmartUrl.class);
            }
        } catch (IOException e) {
            e.printStackTrace();
            smartUrl = null;
        }

        return smartUrl;
    }

    public static ECStoreSmartUrl parse(String responseJson) {
        return (ECStoreSmartUrl) new Parser().parse(responseJson);
    }
}
