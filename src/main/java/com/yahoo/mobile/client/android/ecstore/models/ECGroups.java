/*
 * Maps the "groups" object of a response into price ranges, stores and categories. parseGroups
 * sends the text through a private Parser. The Parser takes the result object from
 * ECDataModel.parseResult, tests it and its "groups" child with checkNull, and binds the child
 * with Jackson.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONObject;

public class ECGroups extends ECDataModel {
    public ECPriceRanges priceRanges;
    public ECStores stores;
    public ECCategories categories;
    
    public static ECGroups parseGroups(String json){
        return (ECGroups)(new Parser()).parse(json);
    }
    private static class Parser extends ECDataModelParser{
        @Override
        protected Object doParse(String json){
            return parseGroups(json);
        }
        
        /**
         * Yields null when either object fails its checkNull test or Jackson throws; the
         * exceptions are printed, not rethrown.
         */
        private static ECGroups parseGroups(String json){
            ECGroups groups = null;
            try {
                JSONObject resultObject = ECDataModel.parseResult(json);
                if(!checkNull(resultObject, "Result")){
                    JSONObject groupsObject = resultObject.optJSONObject("groups");
                    if(!checkNull(groupsObject, "groups")){
                        groups = mapper.readValue(groupsObject.toString(), ECGroups.class);                    
                    }
                }
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return groups;
        }
    }
}
