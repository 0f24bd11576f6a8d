/*
 * Holds one category grid entry: an id, a name and three image URLs, with field names matching the
 * JSON keys. parse runs the text through a private Parser that binds it directly with its own
 * Jackson mapper.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class ECMainCategoryGrid extends ECDataModel {
    public String f_cat_id;
    public String f_cat_name;
    public String f_cat_img1;
    public String f_cat_img2;
    public String f_cat_img3;
    
    public static ECMainCategoryGrid parse(String json){
        return (ECMainCategoryGrid)(new Parser()).parse(json);
    }
    private static class Parser extends ECDataModelParser{
        @Override
        protected Object doParse(String json){
            return parseMainCategoryGrid(json);
        }
        
        /**
         * No result object is extracted here, so the json text must itself be the grid object.
         * Null input, or any exception that is caught, gives null.
         */
        private static ECMainCategoryGrid parseMainCategoryGrid(String json){
            ECMainCategoryGrid mainCategoryGrid = null;
            if (json == null)
                return null;
            
            // A fresh mapper is built on each call and set to ignore keys that have no matching
            // field, so extra properties in the object do not fail the mapping.
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            try {
                mainCategoryGrid = mapper.readValue(json, ECMainCategoryGrid.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            
            return mainCategoryGrid;
        }
    }
}
