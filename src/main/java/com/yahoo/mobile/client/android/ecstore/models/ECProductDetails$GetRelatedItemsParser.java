/*
 * Turns a related-items JSON reply into a list of ECProductDetails. Each entry's product object is
 * mapped, its sibling store object is attached, and the reply-level ccode is copied in.
 * ECProductDetails.parseGetRelatedItems creates an instance and calls its parse method, and
 * doParse forwards the raw string to the static routine. A missing level, an empty items array or
 * a caught JSON or mapping exception yields null rather than a partial list.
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

class ECProductDetails$GetRelatedItemsParser extends ECDataModelParser {

    private ECProductDetails$GetRelatedItemsParser() {
    }

    /**
     * The only constructor callers in the package can use; ECProductDetails passes (byte) 0 and
     * the value is not read.
     */
    ECProductDetails$GetRelatedItemsParser(byte ignored) {
        this();
    }

    @Override
    protected Object doParse(String json) {
        return parseRelatedItemsJson(json);
    }

    private static List<ECProductDetails> parseRelatedItemsJson(String json) {
        // Empty arrays are turned into null before parsing
        if (json != null) {
            // The regex \[(\s*)\] matches an array holding only whitespace, so for example
            // "items":[ ] becomes "items":null and then fails the checkNull on items below.
            json = ECDataModel.replaceOutsideStrings(json, "\\[(\\s*)\\]", "null");
        }
        try {
            JSONObject result = ECDataModel.parseResult(json);
            // When checkNull reports the Result object missing, parsing stops with null.
            if (ECDataModel.checkNull(result, "Result")) {
                return null;
            }

            JSONArray itemsArrays = result.optJSONArray("items");
            if (ECDataModel.checkNull(itemsArrays, "items")) {
                return null;
            }

            if (itemsArrays.length() == 0) {
                return null;
            }

            // Read once at the reply level and copied into every product built below.
            String ccode = result.optString("ccode");

            List<ECProductDetails> result1 = new ArrayList<ECProductDetails>();
            for (int i = 0; i < itemsArrays.length(); i++) {
                // Each element must hold both a product and a store object; if either is missing,
                // the whole list is discarded by returning null. JSONArray.get throws
                // JSONException, which is caught below.
                JSONObject jObject = ((JSONObject) itemsArrays.get(i)).optJSONObject("product");
                if (ECDataModel.checkNull(jObject, "prodcut")) {
                    return null;
                }
                ECProductDetails details;
                // Product fields are mapped from the object's re-serialized text; store is read
                // separately because it sits beside product, not inside it.
                details = ECDataModel.mapper.readValue(jObject.toString(), ECProductDetails.class);
                jObject = ((JSONObject) itemsArrays.get(i)).optJSONObject("store");
                if (ECDataModel.checkNull(jObject, "store")) {
                    return null;
                }
                // store and ccode are assigned after mapping, replacing whatever the mapper set
                // for them.
                details.store = ECDataModel.mapper.readValue(jObject.toString(), ECStore.class);
                details.ccode = ccode;

                result1.add(details);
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
        // Reached only after a caught exception; it logs the rewritten input, not the original,
        // under ECProductDetails.TAG.
        ECLog.logInfo(ECProductDetails.TAG, "parse exception\n" + json);
        return null;
    }
}
