/*
 * Holds a notice with start and end times, a title and a description, and builds it from JSON text
 * with one of two parsers. Parser first runs the text through parseResult and returns null when
 * checkNull flags the "Result" key. Otherwise it maps that object with the shared Jackson mapper.
 * NotificationParser maps the raw text exactly as given. Both report mapping errors silently to
 * the crash manager and return null. The getters parse the numeric strings on each call, so the
 * stored fields stay as received.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONObject;

public class ECSystemNotification extends ECDataModel {
	
    /**
     * Kept as text; getStartTime and getEndTime parse it on demand.
     */
    public String starttime;
    public String endtime;
    public String title;
    public String desc;
    public boolean isToday = false;
    
    /**
     * Parses endtime and multiplies it by 1000, so "1500" gives 1500000. A null or non-numeric
     * value is reported silently and yields -1.
     */
    public long getEndTime() {
        long time = -1;
        try {
            time = Long.parseLong(endtime);
            time *= 1000;
        } catch (Exception e) {
        	YCrashManager.handleSilentException(e);
        }
        return time;
    }
    
    /**
     * Applies the same rule as getEndTime to starttime, so -1 means the value could not be read.
     */
    public long getStartTime() {
        long time = -1;
        try {
            time = Long.parseLong(starttime);
            time *= 1000;
        } catch (Exception e) {
        	YCrashManager.handleSilentException(e);
        }
        return time;
    }
	
    public static ECSystemNotification parse(String data) {
        return (ECSystemNotification) new Parser().parse(data);
    }
	
    /**
     * Use this when the text is the notification object itself rather than a response wrapped
     * around it; it skips parseResult and the "Result" check.
     */
    public static ECSystemNotification parseNotification(String data) {
        return (ECSystemNotification) new NotificationParser().parse(data);
    }
	
    static class Parser extends ECDataModelParser{

        @Override
        protected Object doParse(String data) {
            return parseSystemNotification(data);
        }

        private static ECSystemNotification parseSystemNotification(String data){
            if(data == null){
                return null;
            } else{
                JSONObject obj = parseResult(data);
                if(checkNull(obj, "Result")){
                    return null;
                }
                try {
                    return mapper.readValue(obj.toString(), ECSystemNotification.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                	YCrashManager.handleSilentException(e);
                } catch (JsonMappingException e) {
                    e.printStackTrace();
                	YCrashManager.handleSilentException(e);
                } catch (IOException e) {
                    e.printStackTrace();
                	YCrashManager.handleSilentException(e);
                }
            }
            return null;
        }
    }
	
    static class NotificationParser extends ECDataModelParser{

        @Override
        protected Object doParse(String data) {
            return parseNotificationJson(data);
        }

        private static ECSystemNotification parseNotificationJson(String data) {
            try {
                return mapper.readValue(data, ECSystemNotification.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            	YCrashManager.handleSilentException(e);
            } catch (JsonMappingException e) {
                e.printStackTrace();
            	YCrashManager.handleSilentException(e);
            } catch (IOException e) {
                e.printStackTrace();
            	YCrashManager.handleSilentException(e);
            }
            return null;
        }
    }
}
