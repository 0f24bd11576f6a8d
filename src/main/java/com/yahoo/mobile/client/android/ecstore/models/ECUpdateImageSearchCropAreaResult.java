/*
 * Maps a JSON response, unwrapped by parseResult, to a single id string with the shared Jackson
 * mapper. Null input, a null result object or any mapping error gives null.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONObject;

public class ECUpdateImageSearchCropAreaResult extends ECDataModel {

    /**
     * Null when the response has no id field.
     */
    public String id;
    
    public static ECUpdateImageSearchCropAreaResult parse(String data){
        return (ECUpdateImageSearchCropAreaResult) new Parser().parse(data);
    }

    static class Parser extends ECDataModelParser{

        @Override
        protected Object doParse(String data) {
            return parseCropAreaResult(data);
        }
        
        /**
         * Only a null object from parseResult stops parsing. checkNull on "Result" is not used, so
         * any non-null object goes to the mapper.
         */
        private static ECUpdateImageSearchCropAreaResult parseCropAreaResult(String data){
            if(data == null){
                return null;
            } else{
                try {
                    JSONObject obj = parseResult(data);
                    if(obj == null){
                        return null;
                    }
                    return mapper.readValue(obj.toString(),  ECUpdateImageSearchCropAreaResult.class); 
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
