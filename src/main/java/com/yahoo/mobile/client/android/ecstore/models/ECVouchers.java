/*
 * Maps a voucher list response, its vouchers and count, straight from the parsed result object
 * with Jackson; doParse hands the raw text to parseVouchers.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.io.IOException;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONObject;

/**
 * for list voucher result
 */
public class ECVouchers extends ECDataModel {
    public List<ECVoucher> vouchers;
    public int count;


    //for parsing
    public static ECVouchers parse(String jsonData){
        return (ECVouchers)new Parser().parse(jsonData);
    }

    static class Parser extends ECDataModelParser{
        @Override
        protected Object doParse(final String jsonData){
            return Parser.parseVouchers(jsonData);
        }

        private static ECVouchers parseVouchers(final String jsonData){
            // Null input returns null before parseResult is reached.
            if(jsonData == null) {
                return null;
            }
            try{
                JSONObject newObject = parseResult(jsonData);
                if(checkNull(newObject, "Result")){
                    return null;
                }
                String jsonString = newObject.toString();
                // Jackson fills vouchers and count from same-named keys in the result object, each
                // voucher becoming an ECVoucher.
                return mapper.readValue(jsonString, ECVouchers.class);

            }catch(JsonParseException e){
                e.printStackTrace();
                YCrashManager.handleSilentException(e);

            } catch(JsonMappingException e){
                e.printStackTrace();
                YCrashManager.handleSilentException(e);

            } catch(IOException e){
                e.printStackTrace();
                YCrashManager.handleSilentException(e);

            }

            return null;
        }
    }
}
