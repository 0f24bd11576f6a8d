/*
 * Collects voucher marketing activities from a response whose result object holds entries under
 * numbered keys s1_grids, s2_grids and so on, mapping each with Jackson and keeping those that
 * have a module id; doParse hands the raw text to parseList.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONObject;

public class ECVoucherMarketingActivityList extends ECDataModel {

    public ArrayList<ECVoucherMarketingActivity> activities = new ArrayList<>();
    private static final String aheadKey = "s";
    private static final String tailKey = "_grids";


    public static ECVoucherMarketingActivityList parse(String jsonData){
        return (ECVoucherMarketingActivityList)new ECVoucherMarketingActivityList.Parser().parse(jsonData);
    }

    static class Parser extends ECDataModelParser{

        @Override
        protected Object doParse(final String jsonData){
            return Parser.parseList(jsonData);
        }

        private static ECVoucherMarketingActivityList parseList(final String jsonData){
            String newJsonData = jsonData;
            if(jsonData != null){
                // Every occurrence of the text undefined becomes 0 before parsing.
                newJsonData = jsonData.replace("undefined", "0");
            }
            try{
                JSONObject resultObject = parseResult(newJsonData);
                if(checkNull(resultObject, "Result")){
                    return null;
                }
                ECVoucherMarketingActivityList data = new ECVoucherMarketingActivityList();
                // Scanning starts at index 1 and stops at the first missing key, so s1_grids,
                // s2_grids and s4_grids yield only the first two; an entry dropped for a null
                // f_module_id still uses up its index, leaving a gap in sort_order.
                int sort_order = 1;
                String activity_name = aheadKey + sort_order + tailKey;
                while( resultObject.optJSONObject(activity_name) != null ){

                    JSONObject each_activity = resultObject.optJSONObject(activity_name);
                    ECVoucherMarketingActivity each = mapper.readValue(each_activity.toString(), ECVoucherMarketingActivity.class);
                    each.sort_order = sort_order;
                    if(each != null && each.f_module_id != null){
                        data.activities.add(each);

                    }
                    activity_name = aheadKey + ++sort_order + tailKey;
                }

                // An empty activities list is returned when s1_grids is absent; null comes only
                // from the checkNull test or a Jackson exception.
                return data;

            }catch(JsonParseException e){
                e.printStackTrace();

            } catch(JsonMappingException e){
                e.printStackTrace();

            } catch(IOException e){
                e.printStackTrace();

            }

            return null;
        }

    }
}
