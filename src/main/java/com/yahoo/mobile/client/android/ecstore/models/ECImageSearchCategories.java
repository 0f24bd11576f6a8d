/*
 * Models image-search categories as a tree: groups keyed by category id, each with named types,
 * and each type with named subtypes that carry ECCategory lists. parse feeds the response to a
 * private Parser, which rewrites the text, takes the result object and binds all of it with
 * Jackson.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.io.IOException;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONObject;

public class ECImageSearchCategories extends ECDataModel {
    public List<ECImageSearchCategoryGroup> groups;
    
    public static ECImageSearchCategories parse(String json) {
        return (ECImageSearchCategories)(new Parser()).parse(json);
    }
    
    public static class ECImageSearchCategoryGroup {
        public String categoryId;
        public List<ECImageSearchCategoryType> types;
    }
    
    public static class ECImageSearchCategoryType {
        public String name;
        public List<ECImageSearchCategorySubType> subtypes;
    }
    
    public static class ECImageSearchCategorySubType {
        public String name;
        public List<ECCategory> categories;
    }
    
    private static class Parser extends ECDataModelParser {
        
        @Override
        protected Object doParse(String json) {
            return parseImageSearchCategories(json);
        }
        
        /**
         * Returns null when parseResult gives null, the checkNull test fails or Jackson throws;
         * the exceptions are printed and swallowed.
         */
        private static ECImageSearchCategories parseImageSearchCategories(String json) {
            ECImageSearchCategories categories = null;
            try {
                // Replace "undefined" values and empty arrays before parsing
                json = ECDataModel.replaceOutsideStrings(json.replace("undefined", "0"), "\\[(\\s*)\\]", "null");
                
                JSONObject resultObject = ECDataModel.parseResult(json);
                if (resultObject != null) {
                    if (!checkNull(resultObject, "Result")) {
                        // The whole result object is bound, not a child of it, so its "groups"
                        // array fills the groups field.
                        categories = mapper.readValue(resultObject.toString(), ECImageSearchCategories.class);
                    }
                }
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return categories;
        }
        
    }
}
