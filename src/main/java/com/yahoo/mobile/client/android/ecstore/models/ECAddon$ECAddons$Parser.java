/*
 * Turns a response string into an ECAddon$ECAddons by reading its result object, taking the
 * products object inside it and mapping that with the shared mapper. A missing level or a mapping
 * failure yields null.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONObject;

/**
 * Parser at response level for {@link ECAddon$ECAddons}.
 */
class ECAddon$ECAddons$Parser extends ECDataModelParser {

    @Override
    protected Object doParse(String strData) {
        return parseAddons(strData);
    }

    private static ECAddon$ECAddons parseAddons(String strData) {
        try {
            JSONObject obj = ECDataModel.parseResult(strData);

            // A missing result ends parsing early with null.
            if (ECDataModel.checkNull(obj, "Result", false))
                return null;

            JSONObject productsJSON = obj.optJSONObject("products");

            return ECDataModel.checkNull(productsJSON, "products", false) ? null : ECDataModel.mapper.readValue(
                    productsJSON.toString(), ECAddon$ECAddons.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Parse, mapping and I/O exceptions are printed, not rethrown, so callers see null.
        return null;
    }
}
