/*
 * Maps a JSON response, unwrapped by parseResult, to a single trackResult string and tests that
 * string for "ok". Any parse failure gives null.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONObject;

public class ECTrackUserResult extends ECDataModel {
    public String trackResult;
    
    public static ECTrackUserResult parse(String data){
        return (ECTrackUserResult) new Parser().parse(data);
    }

    /**
     * The test ignores case, so "OK" and "Ok" pass. A null or missing trackResult gives false.
     */
    public boolean isOk(){
        return trackResult != null && trackResult.equalsIgnoreCase("ok");
    }
    
    static class Parser extends ECDataModelParser{

        @Override
        protected Object doParse(String data) {
            return parseTrackUserResult(data);
        }
        
        private static ECTrackUserResult parseTrackUserResult(String data){
            // There is no null check on data here; it goes straight to parseResult. A flagged
            // "Result" or a mapping error gives null.
            try{
                JSONObject obj = parseResult(data);
                if(checkNull(obj, "Result")){
                    return null;
                }
                return mapper.readValue(obj.toString(), ECTrackUserResult.class);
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
