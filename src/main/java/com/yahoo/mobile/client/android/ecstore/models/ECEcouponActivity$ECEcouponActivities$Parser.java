/*
 * Extracts Result.activities from a response and maps it to ECEcouponActivities. A missing level
 * or a mapping error gives null.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONObject;

class ECEcouponActivity$ECEcouponActivities$Parser extends ECDataModelParser<ECEcouponActivity$ECEcouponActivities> {
    @Override
    protected ECEcouponActivity$ECEcouponActivities doParse(String str) {
        return parseActivities(str);
    }

    private static ECEcouponActivity$ECEcouponActivities parseActivities(String str) {
        // There is no null check on str here. parseResult logs and returns null for a null string,
        // so the first checkNull ends the parse.
        try {
            JSONObject result = ECDataModel.parseResult(str);
            if (ECDataModel.checkNull(result, "Result")) {
                return null;
            }

            JSONObject activitiesObject = result.optJSONObject("activities");
            if (ECDataModel.checkNull(activitiesObject, "activities")) {
                return null;
            }

            // [] is not rewritten here, so an empty activity array maps to an empty list rather
            // than null.
            return ECDataModel.mapper.readValue(activitiesObject.toString(), ECEcouponActivity$ECEcouponActivities.class);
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
