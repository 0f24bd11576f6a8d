/*
 * Holds the Android and iOS update descriptions and the latest and minimum version strings, and
 * compares dotted version strings by number. The fields come from the "versions" object inside a
 * JSON response. Parser unwraps the response with parseResult, then maps only that inner object
 * with the shared Jackson mapper. It returns null when either level is flagged or mapping fails.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.Arrays;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONObject;

public class ECVersions extends ECDataModel {
    public String f_android_update_desc;
    public String f_android_latest_version;
    public String f_android_min_version;
    public String f_ios_update_desc;
    public String f_ios_latest_version;
    public String f_ios_min_version;
    
    public static ECVersions parse(String data){
        return (ECVersions) new Parser().parse(data);
    }
    
    /**
     * Compares part by part and returns the first nonzero difference. "1.10.0" against "1.9.0"
     * gives 10 - 9 = 1, so a positive result means version1 is higher. Parts compare as numbers,
     * so "1.02" equals "1.2". Different part counts, as in "1.2" against "1.2.0", throw, and so
     * does any non-numeric part.
     */
    public static int compare(String version1, String version2){
        String[] arr1 = version1.split("\\.");
        String[] arr2 = version2.split("\\.");
        if(arr1.length != arr2.length){
            throw new InvalidParameterException(Arrays.toString(arr1) +" version length is not equal to " + Arrays.toString(arr2)); 
        }
        try{
            for(int i=0; i<arr1.length; i++){
                int result = Integer.parseInt(arr1[i]) - Integer.parseInt(arr2[i]);
                if(result != 0){
                    return result;
                }
            }
        } catch(NumberFormatException e){
           throw new InvalidParameterException();
        }

        return 0;
    }
    
    static class Parser extends ECDataModelParser{
        
        @Override
        protected Object doParse(String data) {
            return parseVersions(data);
        }

        private static ECVersions parseVersions(String data){
            if(data == null){
                return null;
            } else {
                try {
                    JSONObject obj = parseResult(data);
                    if(checkNull(obj, "Result")){
                        return null;
                    }
                    // optJSONObject gives null when "versions" is absent or not an object.
                    JSONObject vs = obj.optJSONObject("versions");
                    if(checkNull(vs, "versions")){
                        return null;
                    }
                    return mapper.readValue(vs.toString(),  ECVersions.class); 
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
