/*
 * Reads a log submission reply: the parsed result must contain a lowercase result object, which
 * Jackson maps into status and metadata, and isOk then checks the status message.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONObject;

public class ECYDHTLogResult  extends ECDataModel {

    public Status status;

    /**
     * Filled by name from the metadata key of the inner result object.
     */
    public static class Metadata{
        public long modtime;
        public long disk_size;
        public String message_id;
        public String seq_id;

    }
    public static class Status{
        public String message;
        public int code;
    }

    public Metadata metadata;

    public static ECYDHTLogResult parse(String jsonData){
        return (ECYDHTLogResult)new ECYDHTLogResult.Parser().parse(jsonData);
    }



    /**
     * True only when status and its message exist and the message equals ok in any letter case;
     * the numeric code is not consulted.
     */
    public boolean isOk(){
        if(status != null && status.message != null && status.message.equalsIgnoreCase("ok")){
            return true;
        }
        return false;
    }

    static class Parser extends ECDataModelParser{
        @Override
        protected Object doParse(final String jsonData){
            return Parser.parseLogResult(jsonData);
        }

        private static ECYDHTLogResult parseLogResult(final String jsonData){
            try{
                JSONObject resultObject = parseResult(jsonData);
                // Two levels are checked, the outer object from parseResult and then its result
                // child; a true checkNull at either level, or a Jackson exception, makes the
                // method return null.
                if(checkNull(resultObject, "Result")){
                    return null;
                }
                JSONObject logResultObject = resultObject.optJSONObject("result");
                if(checkNull(logResultObject, "result")){
                    return null;
                }
                return mapper.readValue(logResultObject.toString(), ECYDHTLogResult.class);

            }catch(JsonParseException e){
                e.printStackTrace();

            } catch(JsonMappingException e){
                e.printStackTrace();

            } catch(IOException e){
                e.printStackTrace();

            }

            return null;
        }

    }
}
