/*
 * Turns a product-details JSON reply into one ECProductDetails mapped from the Result's product
 * object. ECProductDetails.parseProductDetails constructs it and calls parse; doParse hands the
 * raw string to the static routine. A missing Result or product object, or a caught Jackson or IO
 * exception, gives null.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import com.yahoo.mobile.client.android.ecstore.util.ECLog;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONObject;

class ECProductDetails$ProductDetailsParser extends ECDataModelParser {

    private ECProductDetails$ProductDetailsParser() {
    }

    ECProductDetails$ProductDetailsParser(byte ignored) {
        this();
    }

    @Override
    protected Object doParse(String json) {
        return parseProductDetailsJson(json);
    }

    private static ECProductDetails parseProductDetailsJson(String json) {
        // Empty arrays are turned into null before parsing
        if (json != null) {
            // Same empty-array rewrite as the list parsers: for example "discountPrice":[] becomes
            // "discountPrice":null, so the mapper receives null for such lists.
            json = ECDataModel.replaceOutsideStrings(json, "\\[(\\s*)\\]", "null");
        }
        try {
            JSONObject result = ECDataModel.parseResult(json);
            if (ECDataModel.checkNull(result, "Result")) {
                return null;
            }

            JSONObject productJSON = result.optJSONObject("product");
            if (ECDataModel.checkNull(productJSON, "product")) {
                return null;
            }

            // Only product is mapped here; unlike the list parsers, no store or ccode is attached
            // afterwards.
            return (ECDataModel.mapper.readValue(productJSON.toString(), ECProductDetails.class));
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs only when one of the caught exceptions occurred, logging the rewritten input.
        ECLog.logInfo(ECProductDetails.TAG, "parse exception\n" + json);
        return null;
    }
}
