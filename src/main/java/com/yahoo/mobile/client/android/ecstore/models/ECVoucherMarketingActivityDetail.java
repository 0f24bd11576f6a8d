/*
 * Builds a voucher marketing activity detail from a response: the text is cleaned, the result
 * object is mapped by Jackson, then numbered visual and item entries are mapped one by one into
 * visualList and itemList in index order, and items with missing or half-given data are finally
 * removed. doParse hands the raw text to parseDetail, which returns null for a missing result, a
 * missing visuals object or any Jackson failure.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONObject;

public class ECVoucherMarketingActivityDetail extends ECDataModel {

    public String dataKey;
    public String activityName;
    public String moduleId;
    public String moduleStatus;
    public String publishStatus;

    public JSONObject visuals;
    public JSONObject items;
    public ArrayList<ECMarketingVisual> visualList = new ArrayList<>();
    public ArrayList<ECMarketingItem> itemList = new ArrayList<>();

    /**
     * Key parts for the numbered entries: visuals are read as g_visual_1, g_visual_2 and so on,
     * items as s_item01_grids, s_item02_grids and so on.
     */
    private static final String visualKey = "g_visual_";
    private static final String itemAheadKey = "s_item";
    private static final String itemTailKey = "_grids";

    public static ECVoucherMarketingActivityDetail parse(String jsonData){
        return (ECVoucherMarketingActivityDetail)new ECVoucherMarketingActivityDetail.Parser().parse(jsonData);
    }

    /**
     * Keeps only items that have a store name, item name and price, and also drops those with a
     * store id whose promotion id and type are not both set or both missing; for example, a promo
     * id without a type is removed when f_store_id is present but kept when it is null. Meant to
     * run after itemList is filled.
     */
    final void varifyPromotionItems(){
        if(this.itemList.size() == 0){
            return;

        }
        Iterator<ECMarketingItem> it = this.itemList.iterator();
        while( it.hasNext() ){
            ECMarketingItem item = it.next();
            if( item.f_store_name != null
                    && item.f_item_name != null && item.f_item_price != null ){
                //filter store item whose promotion info is only half provided.
                if(((item.f_promo_id != null && item.f_promo_type == null)
                        || (item.f_promo_id == null && item.f_promo_type != null))
                        && item.f_store_id != null){
                    it.remove();

                }
            }else{
                //filter inavailable item first.
                it.remove();

            }
        }
    }

    static class Parser extends ECDataModelParser{

        @Override
        protected Object doParse(final String jsonData){
            return Parser.parseDetail(jsonData);
        }

        private static ECVoucherMarketingActivityDetail parseDetail(final String jsonData){
            String newJsonData = jsonData;
            if(jsonData != null){
                // Every occurrence of the text undefined is turned into 0 before parsing, wherever
                // it appears.
                newJsonData = jsonData.replace("undefined", "0");
            }
            try{
                JSONObject resultObject = parseResult(newJsonData);
                if(checkNull(resultObject, "Result")){
                    return null;
                }

                String jsonString = resultObject.toString();
                ECVoucherMarketingActivityDetail info = mapper.readValue(jsonString, ECVoucherMarketingActivityDetail.class);
                if(info == null || info.visuals == null){
                    return null;
                }

                //parse visuals
                if(info.visuals == null || info.visuals.length() == 0){
                    info.visuals = resultObject.optJSONObject("visuals");
                }
                if(info.items == null || info.items.length() == 0){
                    info.items = resultObject.optJSONObject("items");
                }
                // Visual indexes start at 1 and the scan stops at the first missing key, so with
                // only g_visual_1 and g_visual_3 present just the first is read; sort_order keeps
                // the key index even when an entry is skipped for lacking f_banner_img.
                int sort_order = 1;
                String visual_name = visualKey + sort_order;
                while(info.visuals != null && info.visuals.optJSONObject(visual_name) != null ){

                    JSONObject each_visual = info.visuals.optJSONObject(visual_name);
                    ECMarketingVisual each = mapper.readValue(each_visual.toString(), ECMarketingVisual.class);
                    each.sort_order = sort_order;

                    if(each != null && each.f_banner_img != null){
                        info.visualList.add(each);

                    }

                    visual_name = visualKey + ++sort_order;
                }

                //parse items
                sort_order = 1;
                // Formats the index with two digits, so 1 gives s_item01_grids and 12 gives
                // s_item12_grids, while from 100 on the key has three digits; entries without
                // f_product_id are skipped but still use up their index.
                String item_name = String.format(Locale.getDefault(), itemAheadKey+"%02d"+itemTailKey, sort_order);
                while( info.items != null && info.items.optJSONObject(item_name) != null ){

                    JSONObject each_item = info.items.optJSONObject(item_name);
                    ECMarketingItem each = mapper.readValue(each_item.toString(), ECMarketingItem.class);
                    each.sort_order = sort_order;

                    if(each != null && each.f_product_id != null){
                        info.itemList.add(each);
                    }

                    item_name = String.format(Locale.getDefault(), itemAheadKey+"%02d"+itemTailKey, ++sort_order);
                }

                info.varifyPromotionItems();

                return info;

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
