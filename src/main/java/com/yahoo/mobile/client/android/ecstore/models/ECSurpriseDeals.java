/*
 * Parses a surprise deal response into a list of ECSurpriseDeal records after rewriting the raw
 * text. parse passes the JSON through a Parser to parseSurpriseDeals. That method maps the
 * surpriseDeals object with Jackson and returns null when any part is missing or mapping fails.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.io.IOException;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONObject;

public class ECSurpriseDeals extends ECDataModel {
    public List<ECSurpriseDeal> surpriseDeal;

    private static class Parser extends ECDataModelParser {
        @Override
        protected Object doParse(String responseJson) {
            return parseSurpriseDeals(responseJson);
        }
    }

    /**
     * Parses the API response into ECSurpriseDeals
     */
    private static ECSurpriseDeals parseSurpriseDeals(String responseJson) {
        if(responseJson == null)
            return null;
        
        // The pattern matches only [] with nothing between the brackets; unlike the collection
        // parsers' pattern it has no \s*, so [ ] with spaces is not rewritten.
        responseJson = replaceOutsideStrings(responseJson, "\\[\\]", "null");
        // The quoted text "undefined" becomes a JSON null, so a field sent that way is left null
        // after mapping.
        responseJson = responseJson.replaceAll("\"undefined\"", "null");
        try {
            JSONObject result = parseResult(responseJson);
            // A flagged Result or a missing surpriseDeals object gives null, not an empty
            // instance.
            if (checkNull(result, "Result")) {
                return null;
            } else {
                JSONObject surpriseDealsJSON = result.optJSONObject("surpriseDeals");
                if (checkNull(surpriseDealsJSON, "surpriseDeals")) {
                    return null;
                } else {
                    return mapper.readValue(surpriseDealsJSON.toString(), ECSurpriseDeals.class);
                }
            }
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static ECSurpriseDeals parse(String responseJson) {
        return (ECSurpriseDeals) new Parser().parse(responseJson);
    }
}
