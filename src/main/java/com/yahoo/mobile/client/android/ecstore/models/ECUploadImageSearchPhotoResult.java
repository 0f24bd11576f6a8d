/*
 * Turns a JSON response, unwrapped by parseResult, into one url string with the shared Jackson
 * mapper. It returns null for null input, a null result object or a mapping error.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONObject;

public class ECUploadImageSearchPhotoResult extends ECDataModel {

    /**
     * Stays null if the response carries no url field.
     */
    public String url;
    
    public static ECUploadImageSearchPhotoResult parse(String data){
        return (ECUploadImageSearchPhotoResult) new Parser().parse(data);
    }

    static class Parser extends ECDataModelParser{

        @Override
        protected Object doParse(String data) {
            return parseUploadPhotoResult(data);
        }
        
        /**
         * Only a null object from parseResult ends parsing early. The "Result" key is not checked
         * with checkNull, so every non-null object reaches the mapper.
         */
        private static ECUploadImageSearchPhotoResult parseUploadPhotoResult(String data){
            if(data == null){
                return null;
            } else{
                try {
                    JSONObject obj = parseResult(data);
                    if(obj == null){
                        return null;
                    }
                    return mapper.readValue(obj.toString(),  ECUploadImageSearchPhotoResult.class); 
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
        
    }
}
