/*
 * Collects category grids from a response whose result object holds one child per grid, and looks
 * up an image URL by category id and slot. parse sends the text to a private Parser, which scans
 * every key of the result and keeps those matching GRID_JSON_NAME. Each kept child is bound with
 * Jackson into an ECMainCategoryGrid. getImageUrl then searches that list in order.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONObject;

public class ECMainCategoryPhotoGrid extends ECDataModel {
    /**
     * Whole-key pattern: s_cat, one or more digits, then _grids. For example s_cat12_grids
     * matches, while s_cat_grids and xs_cat1_grids do not.
     */
    public static final String GRID_JSON_NAME = "^s_cat\\d+_grids$";
    
    public List<ECMainCategoryGrid> mainCategoryGridList;
    
    /**
     * Returns null when the list is null, no grid has that id, or index is outside 0 to 2.
     */
    public String getImageUrl(String categoryId, int index){
        ECMainCategoryGrid mainCategoryGrid = null;
        String imageUrl = null;
        if(mainCategoryGridList != null){
            // The first grid whose id equals categoryId wins; later grids with the same id are
            // never read.
            for(ECMainCategoryGrid grid : mainCategoryGridList){
                if(grid.f_cat_id.equals(categoryId)){
                    mainCategoryGrid = grid;
                    break;
                }
            }
        }
        if (mainCategoryGrid == null)
            return null;
        
        // Index 0, 1 and 2 map to f_cat_img1, f_cat_img2 and f_cat_img3; for example, index 1
        // gives f_cat_img2.
        switch(index){
        case 0:
            imageUrl = mainCategoryGrid.f_cat_img1;
            break;
        case 1:
            imageUrl = mainCategoryGrid.f_cat_img2;
            break;
        case 2:
            imageUrl = mainCategoryGrid.f_cat_img3;
            break;
        }
        return imageUrl;
    }
    
    public static ECMainCategoryPhotoGrid parse(String json){
        return (ECMainCategoryPhotoGrid)(new Parser()).parse(json);
    }
    private static class Parser extends ECDataModelParser{
        @Override
        protected Object doParse(String json){
            return parseMainCategoryPhotoGrid(json);
        }
        
        private static ECMainCategoryPhotoGrid parseMainCategoryPhotoGrid(String json){
            ECMainCategoryPhotoGrid mainCategoryPhotoGrid = null;
            if (json == null)
                return null;
            
            try {
                JSONObject resultObject = ECDataModel.parseResult(json);
                if(!checkNull(resultObject, "Result")){
                    // Created before the scan, so a result that passes checkNull but has no
                    // matching key gives an object with an empty list, not null.
                    mainCategoryPhotoGrid = new ECMainCategoryPhotoGrid();
                    List<ECMainCategoryGrid> mainCategoryGridList = new ArrayList<ECMainCategoryGrid>();
                    
                    // The list follows the order keys() yields, not the digits in the key names.
                    Iterator<?> iter = resultObject.keys();
                    while(iter.hasNext()){
                        String key = (String) iter.next();
                        if (!key.matches(GRID_JSON_NAME))
                            continue;
                        
                        JSONObject gridObject = resultObject.optJSONObject(key);
                        // A key that matches but holds a non-object value is skipped.
                        if (gridObject != null){
                            ECMainCategoryGrid grid = mapper.readValue(gridObject.toString(), ECMainCategoryGrid.class);
                            if (grid != null){
                                mainCategoryGridList.add(grid);
                            }
                        }
                    }
                    
                    mainCategoryPhotoGrid.mainCategoryGridList = mainCategoryGridList;
                }
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            
            // If Jackson throws partway, the object already created is returned with
            // mainCategoryGridList still null.
            return mainCategoryPhotoGrid;
        }
    }
}
