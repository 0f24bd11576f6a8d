/*
 * Turns a Slingstone reply into a list of ECProductDetails by walking Result, then products, then
 * its product array. Each array element is both the product and the holder of its store object.
 * The element is therefore mapped whole, and its store is then mapped again into details.store.
 * ECProductDetails.parseSlingstone calls parse on a fresh instance. Unlike the related-items
 * parser, no ccode is copied, and any missing level or caught exception yields null.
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

class ECProductDetails$SlingstoneParser extends ECDataModelParser {

    private ECProductDetails$SlingstoneParser() {
    }

    ECProductDetails$SlingstoneParser(byte ignored) {
        this();
    }

    @Override
    protected Object doParse(String json) {
        return parseSlingstoneJson(json);
    }

    private static List<ECProductDetails> parseSlingstoneJson(String json) {
        // Empty arrays are turned into null before parsing
        if (json != null) {
            // For example "product":[ ] turns into "product":null, which the third checkNull then
            // turns into a null return.
            json = ECDataModel.replaceOutsideStrings(json, "\\[(\\s*)\\]", "null");
        }
        try {
            JSONObject result = ECDataModel.parseResult(json);
            if (ECDataModel.checkNull(result, "Result")) {
                return null;
            }

            JSONObject productsJSON = result.optJSONObject("products");
            if (ECDataModel.checkNull(productsJSON, "products")) {
                return null;
            }

            JSONArray productJSON = productsJSON.optJSONArray("product");
            if (ECDataModel.checkNull(productJSON, "product")) {
                return null;
            }

            // Because of this check an empty list is never returned: every loop pass either adds
            // one product or returns null.
            if (productJSON.length() == 0) {
                return null;
            }

            List<ECProductDetails> result1 = new ArrayList<ECProductDetails>();
            for (int i = 0; i < productJSON.length(); i++) {
                JSONObject jObject = (JSONObject) productJSON.get(i);
                ECProductDetails details;
                // The whole element is mapped as the product; store is then re-read from the same
                // element as an ECStore and assigned.
                details = ECDataModel.mapper.readValue(jObject.toString(), ECProductDetails.class);
                jObject = ((JSONObject) productJSON.get(i)).optJSONObject("store");
                // A single element without store discards every product collected so far.
                if (ECDataModel.checkNull(jObject, "store")) {
                    return null;
                }

                details.store = ECDataModel.mapper.readValue(jObject.toString(), ECStore.class);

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
        ECLog.logInfo(ECProductDetails.TAG, "parse exception\n" + json);
        return null;
    }
}
