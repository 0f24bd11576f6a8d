/*
 * Extracts the ecoupons object from Result and maps it to ECCoupons, after rewriting empty arrays
 * outside strings to null. A missing level or a mapping error gives null.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONObject;

class ECCoupons$Parser extends ECDataModelParser<ECCoupons> {
    @Override
    protected ECCoupons doParse(String str) {
        return parseCoupons(str);
    }

    private static ECCoupons parseCoupons(String str) {
        if (str == null) {
            return null;
        }

        // Every literal [] outside string values becomes null. An empty array therefore arrives as
        // JSON null instead of an array Jackson would have to map.
        str = ECDataModel.replaceOutsideStrings(str, "\\[\\]", "null");

        try {
            JSONObject result = ECDataModel.parseResult(str);
            if (ECDataModel.checkNull(result, "Result")) {
                return null;
            }

            // optJSONObject returns null when ecoupons is absent, is not an object, or was "[]"
            // before the rewrite. For example, "ecoupons":[] makes the whole parse return null
            // rather than an empty ECCoupons.
            JSONObject activitiesObject = result.optJSONObject("ecoupons");
            if (ECDataModel.checkNull(activitiesObject, "ecoupons")) {
                return null;
            }

            // Fields such as ecoupon that were [] are now JSON null, so the mapped list can be
            // null instead of empty.
            return ECDataModel.mapper.readValue(activitiesObject.toString(), ECCoupons.class);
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
