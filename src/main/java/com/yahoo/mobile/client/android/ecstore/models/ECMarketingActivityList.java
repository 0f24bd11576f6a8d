/*
 * Builds the ordered list of marketing activities from a response whose result object holds
 * numbered children s1_grids, s2_grids and onward. parse sends the text to a private Parser, which
 * replaces undefined with 0 and takes the result object. It then walks the numbers from 1 upward,
 * mapping each child into an ECMarketingActivity with its number as sort_order.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONObject;

public class ECMarketingActivityList extends ECDataModel{
    private static final String aheadKey = "s";
    private static final String tailKey = "_grids";
    public ArrayList<ECMarketingActivity> activities = new ArrayList<ECMarketingActivity>();
    
    public static ECMarketingActivityList parse(String json){
        return (ECMarketingActivityList)(new Parser()).parse(json);
    }
    private static class Parser extends ECDataModelParser{
        @Override
        protected Object doParse(String json){
            return parseMarketingActivityList(json);
        }
        
        private static ECMarketingActivityList parseMarketingActivityList(String json){
            // Every occurrence of undefined is replaced, inside string values too.
            if (json != null)
                json = json.replace("undefined", "0");
            
            ECMarketingActivityList list = null;
            
            try {
                JSONObject resultObject = ECDataModel.parseResult(json);
                if(!checkNull(resultObject, "Result")){
                    // Created before the loop, so a result with no s1_grids gives an empty list,
                    // not null.
                    list = new ECMarketingActivityList();
                    
                    int i = 1;
                    // Numbers are not padded: s1_grids, s2_grids, then s10_grids and beyond.
                    String key = aheadKey+i+tailKey;
                    // The walk ends at the first missing number, so entries after a gap are never
                    // read.
                    while (resultObject.optJSONObject(key) != null){
                        JSONObject jsonObject = resultObject.optJSONObject(key);
                        ECMarketingActivity activity = mapper.readValue(jsonObject.toString(), ECMarketingActivity.class);
                        activity.sort_order = i; // use sort_order to record its order in activity list
                        
                        // Activities without f_module_id are dropped, but their number is used up,
                        // so sort_order values can skip.
                        if (activity != null && activity.f_module_id != null) { // check if necessary field is present
                            list.activities.add(activity);
                        }
                        
                        i++;
                        key = aheadKey+i+tailKey;
                    }
                }
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Null comes back only when the checkNull test on the result fails; after a caught
            // exception, the list holds the activities read before it.
            return list;
        }
    }
}
