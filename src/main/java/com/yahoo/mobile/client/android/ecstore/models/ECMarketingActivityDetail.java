/*
 * Builds the detail of one marketing activity: header fields, an ordered list of visuals and an
 * ordered list of items. parse sends the text through a private Parser, which binds the result
 * object with Jackson and fills visuals and items from the raw result when needed. It then walks
 * the numbered keys g_visual_1, g_visual_2 and onward, and s_item01_grids, s_item02_grids and
 * onward. Each child is mapped into a list, with its position stored in sort_order. Last,
 * varifyPromotionItems drops items missing required fields.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONObject;

public class ECMarketingActivityDetail extends ECDataModel{
    /**
     * Visual keys are this prefix plus an unpadded number, as in g_visual_3.
     */
    private static final String visualKey = "g_visual_";
    /**
     * Item keys join this, a two-digit number and itemTailKey, as in s_item07_grids; from 100 on,
     * the number has three digits.
     */
    private static final String itemAheadKey = "s_item";
    private static final String itemTailKey = "_grids";
    
    public String dataKey;
    public String moduleId;
    public String publishStatus;
    public String activityName;
    public String moduleStatus;
    /**
     * Both lists start empty rather than null, so callers can iterate them even when nothing was
     * parsed.
     */
    public ArrayList<ECMarketingVisual> visualList = new ArrayList<ECMarketingVisual>();
    public ArrayList<ECMarketingItem> itemList = new ArrayList<ECMarketingItem>();
    
    /**
     * The raw visuals and items objects, kept so the parser can read their numbered children after
     * mapping.
     */
    public JSONObject visuals;
    public JSONObject items;

        
    public static ECMarketingActivityDetail parse(String json){
        return (ECMarketingActivityDetail)(new Parser()).parse(json);
    }
    private static class Parser extends ECDataModelParser{
        @Override
        protected Object doParse(String json){
            return parseMarketingActivityDetail(json);
        }
        
        private static ECMarketingActivityDetail parseMarketingActivityDetail(String json){
            // Every undefined in the text, inside strings too, becomes 0 before parsing.
            if (json != null)
                json = json.replace("undefined","0");
            
            ECMarketingActivityDetail detail = null;
            try {
                JSONObject resultObject = ECDataModel.parseResult(json);
                if(!checkNull(resultObject, "Result")) {
                    detail = mapper.readValue(resultObject.toString(), ECMarketingActivityDetail.class);
                    // The fallback below refills visuals and items from the raw result when they
                    // are missing or mapped empty.
                    if (detail != null) {
                        // decode visuals and items
                        if (detail.visuals == null || detail.visuals.length() == 0){
                            detail.visuals = resultObject.optJSONObject("visuals");
                        }
                        if(detail.items == null || detail.items.length() == 0){
                            detail.items = resultObject.optJSONObject("items");
                        }
                        
                        // The walk stops at the first missing number, so with g_visual_1 and
                        // g_visual_3 but no g_visual_2, only the first is read.
                        int i = 1;
                        String key = visualKey + i;
                        while (detail.visuals != null && detail.visuals.optJSONObject(key) != null) {
                            JSONObject jsonObject = detail.visuals.optJSONObject(key);
                            ECMarketingVisual visual = mapper.readValue(jsonObject.toString(), ECMarketingVisual.class);
                            // sort_order is the key number, so it stays tied to the key even when
                            // earlier entries were dropped; kept visuals 1 and 3 keep the values 1
                            // and 3.
                            visual.sort_order = i;
                            
                            if (visual != null && visual.f_banner_img != null) { // check if necessary field is present
                                detail.visualList.add(visual);
                            }
                            
                            i++;
                            key = visualKey + i;
                        }
                        
                        i = 1;
                        // With i = 1, the format gives s_item01_grids.
                        key = (String.format("%s%02d%s", itemAheadKey, i, itemTailKey));
                        while (detail.items != null && detail.items.optJSONObject(key) != null) {
                            JSONObject jsonObject = detail.items.optJSONObject(key);
                            ECMarketingItem item = mapper.readValue(jsonObject.toString(), ECMarketingItem.class);
                            item.sort_order = i;
                            
                            // Items without f_product_id are skipped, but their number is still
                            // used up.
                            if (item != null && item.f_product_id != null) { // check if necessary field is present
                                detail.itemList.add(item);
                            }
                            
                            i++;
                            key = (String.format("%s%02d%s", itemAheadKey, i, itemTailKey));
                        }
                        
                    } else {
                        // If the mapping yields null, this returns at once and
                        // varifyPromotionItems never runs.
                        return null;
                    }
                }
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // This also runs after a caught exception, on whatever the lists hold by then.
            if (detail != null) {
                detail.varifyPromotionItems();
            }
            return detail;
        }
    }
    
    /*
     * check if all essential fields present
     */
    final void varifyPromotionItems(){
        if(itemList.size()==0){
            return;
        }
        
        Iterator<ECMarketingItem> i = itemList.iterator();
        while(i.hasNext()){
            ECMarketingItem item = i.next();
            // An item needs a store name, an item name and a price to stay.
            if(item.f_store_name == null || item.f_item_name == null || item.f_item_price == null){
                i.remove();
                // advanced check for coupon & promotion
            }else if(((item.f_promo_id != null && item.f_promo_type == null) 
                    || (item.f_promo_id == null && item.f_promo_type != null)) && item.f_store_id != null){
                i.remove();
            }
            else if(item.f_link_url != null && item.f_promo_type == null){
                i.remove();
            }
        }
    }
}
