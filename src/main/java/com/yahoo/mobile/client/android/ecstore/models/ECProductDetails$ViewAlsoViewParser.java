/*
 * Turns a view-also-view reply into a list of ECProductDetails from the Result's result array,
 * where each element carries a product object and a sibling store object.
 * ECProductDetails.parseViewAlsoView builds it and calls parse. It follows the related-items
 * parser's steps but reads result instead of items, copies no ccode and logs each product's name
 * and price as it is added.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import com.yahoo.mobile.client.android.ecstore.util.ECLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ECProductDetails$ViewAlsoViewParser extends ECDataModelParser {

    private ECProductDetails$ViewAlsoViewParser() {
    }

    ECProductDetails$ViewAlsoViewParser(byte ignored) {
        this();
    }

    @Override
    protected Object doParse(String json) {
        return parseViewAlsoViewJson(json);
    }

    private static List<ECProductDetails> parseViewAlsoViewJson(String json) {
        // Empty arrays are turned into null before parsing
        if (json != null) {
            // For example "result":[ ] becomes "result":null, which the second checkNull turns
            // into a null return.
            json = ECDataModel.replaceOutsideStrings(json, "\\[(\\s*)\\]", "null");
        }
        try {
            JSONObject result = ECDataModel.parseResult(json);
            if (ECDataModel.checkNull(result, "Result")) {
                return null;
            }

            JSONArray resultArray = result.optJSONArray("result");
            if (ECDataModel.checkNull(resultArray, "result")) {
                return null;
            }

            // An empty array also returns null, so callers never receive an empty list.
            if (resultArray.length() == 0) {
                return null;
            }

            List<ECProductDetails> result1 = new ArrayList<ECProductDetails>();
            for (int i = 0; i < resultArray.length(); i++) {
                // A missing product or store object in any element aborts the whole parse with
                // null.
                JSONObject jObject = ((JSONObject) resultArray.get(i)).optJSONObject("product");
                if (ECDataModel.checkNull(jObject, "prodcut")) {
                    return null;
                }
                ECProductDetails details;
                details = ECDataModel.mapper.readValue(jObject.toString(), ECProductDetails.class);
                jObject = ((JSONObject) resultArray.get(i)).optJSONObject("store");
                if (ECDataModel.checkNull(jObject, "store")) {
                    return null;
                }
                details.store = ECDataModel.mapper.readValue(jObject.toString(), ECStore.class);

                result1.add(details);

                // getName and price come from ECProduct; one log line is written per product
                // added.
                ECLog.logInfo(ECProductDetails.TAG, "product details:" + details.getName() + details.price);
            }

            return result1;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after a caught exception; it logs the rewritten input under
        // ECProductDetails.TAG.
        ECLog.logInfo(ECProductDetails.TAG, "parse exception\n" + json);
        return null;
    }
}
