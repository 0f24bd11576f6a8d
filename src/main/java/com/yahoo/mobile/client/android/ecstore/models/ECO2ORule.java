/*
 * Maps a JSON response onto a flat set of rule settings covering update and block time windows,
 * rate limits, radius values and location frequency. parseO2ORule runs the shared parser base,
 * which calls parseRule; that method unwraps the result object and binds it with the shared
 * Jackson mapper. A missing result or any parse failure yields null.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONObject;

public class ECO2ORule extends ECDataModel {

    /**
     * Every setting is kept as the raw string from the response, so callers must convert any
     * numbers or times themselves.
     */
    public String updateStartTime;
    public String updateEndTime;
    public String distanceUpdate;
    public String blockStartTime;
    public String blockEndTime;
    public String timeInc;
    public String hourlyMax;
    public String dailyMax;
    public String snoozeMax;
    public String radiusDefault;
    public String maxRadius;
    public String wspeedMax;
    public String expRadius;
    public String locFreq;

    public static ECO2ORule parseO2ORule(String jsonStr) {
        return (ECO2ORule) new ECO2ORule.Parser().parse(jsonStr);
    }

    private static class Parser extends ECDataModelParser {
        @Override
        protected Object doParse(String jsonStr) {
            return parseRule(jsonStr);
        }

        private static ECO2ORule parseRule(String jsonStr) {
            try {
                JSONObject ruleResult = ECDataModel.parseResult(jsonStr);
                // When checkNull flags the unwrapped result, null is returned without attempting
                // the mapping.
                return ECDataModel.checkNull(ruleResult, "Result") ? null :
                        ECDataModel.mapper.readValue(ruleResult.toString(), ECO2ORule.class);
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
}
