/*
 * Builds ECCarts from a response by mapping its carts object. A response with a result but no
 * carts gives an empty ECCarts instead of null.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONObject;

/**
 * Parser at response level
 */
class ECCarts$Parser extends ECDataModelParser {

    @Override
    protected Object doParse(String strData) {
        return parseCarts(strData);
    }

    private static ECCarts parseCarts(String strData) {
        try {
            JSONObject obj = ECDataModel.parseResult(strData);

            if (ECDataModel.checkNull(obj, "Result"))
                return null;

            JSONObject cartsJSON = obj.optJSONObject("carts");
            // cartsJSON is null if there are no carts.
            if (cartsJSON == null) {
                ECCarts carts = new ECCarts();
                // Setting the count to 0 rather than -1 makes getTotalItemQuantity return 0
                // without summing.
                carts.totalItemQuantity = 0;
                carts.cart = new ArrayList<ECCart>();
                return carts;
            }

            return ECDataModel.mapper.readValue(cartsJSON.toString(), ECCarts.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Errors are printed and swallowed, so a malformed response gives null.
        return null;
    }
}
