/*
 * Turns a response into a list of ECDailyDeal by mapping each entry of Result.discounts in turn.
 * Empty arrays outside strings and the quoted token "undefined" are rewritten to null first. Any
 * failure gives null for the whole list, never a partial one.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ECDailyDeal$Parser extends ECDataModelParser<List<ECDailyDeal>> {
    @Override
    protected List<ECDailyDeal> doParse(String str) {
        return parseDeals(str);
    }

    private static List<ECDailyDeal> parseDeals(String str) {
        if (str == null) {
            return null;
        }

        // Entries are added in array order. The list is returned only when every entry has mapped.
        List<ECDailyDeal> deals = new ArrayList<ECDailyDeal>();

        // Literal [] outside string values and the string "undefined" become JSON null before
        // parsing.
        str = ECDataModel.replaceOutsideStrings(str, "\\[\\]", "null");
        // This replacement runs over the whole text, so any value that is exactly "undefined" maps
        // as null.
        str = str.replaceAll("\"undefined\"", "null");

        try {
            JSONObject result = ECDataModel.parseResult(str);
            if (ECDataModel.checkNull(result, "Result")) {
                return null;
            }

            JSONArray dealsJSONArray = result.optJSONArray("discounts");
            // A discounts value of [] was rewritten to null above. An empty discount list
            // therefore returns null here, not an empty list.
            if (ECDataModel.checkNull(dealsJSONArray, "discounts")) {
                return null;
            }

            for (int i = 0; i < dealsJSONArray.length(); i++) {
                // Each entry is serialized and mapped on its own. If one entry throws, the loop
                // stops and the method returns null.
                ECDailyDeal dailyDeal = ECDataModel.mapper.readValue(dealsJSONArray.get(i).toString(), ECDailyDeal.class);
                deals.add(dailyDeal);
            }

            return deals;
        } catch (JSONException e) {
            e.printStackTrace();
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
