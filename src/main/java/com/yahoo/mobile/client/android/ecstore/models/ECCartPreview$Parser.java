/*
 * Maps the result object of a cart preview response straight onto ECCartPreview with the shared
 * mapper. It returns null when the result is missing.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONObject;

/**
 * Parser at response level
 */
class ECCartPreview$Parser extends ECDataModelParser {

    @Override
    protected Object doParse(String strData) {
        return parseCartPreview(strData);
    }

    private static ECCartPreview parseCartPreview(String strData) {
        try {
            JSONObject obj = ECDataModel.parseResult(strData);

            return ECDataModel.checkNull(obj, "Result") ? null : ECDataModel.mapper.readValue(obj.toString(),
                    ECCartPreview.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // JSON parse, mapping and I/O errors are printed and swallowed, so a malformed or
        // unmappable response gives null.
        return null;
    }
}
