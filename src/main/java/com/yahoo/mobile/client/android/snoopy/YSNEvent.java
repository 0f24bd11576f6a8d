/*
 * Carries one analytics event's type, name, timestamp, parameters and user-generated flag; every
 * field is final except params.
 */
package com.yahoo.mobile.client.android.snoopy;

import com.yahoo.mobile.client.android.snoopy.YSNSnoopy.YSNEventType;

import java.util.List;
import java.util.Map;

public class YSNEvent {
    public final String name;
    public final YSNEventType eventType;
    public final long timestamp;
    public final boolean userGenerated;
    public final List<Map<String, String>> extraParams;
    public Map<String, Object> params;
    
    @Override
    public String toString() {
        // For name "Login", params printing as {a=1} and userGenerated true, the result is "Login
        // {a=1}usergenf=1"; with null params it is "Login usergenf=1".
        String string = name + " ";
        if (params != null) {
            string += params.toString();
        }
        string += "usergenf=" + (userGenerated ? 1 : 0);
        return string;
    }
    
    public YSNEvent(YSNEventType eventType, String name, long timestamp, Map<String, Object> params, List<Map<String, String>> extraParams, boolean userGenerated) {
        this.eventType = eventType;
        this.name = name;
        this.timestamp = timestamp;
        this.params = params;
        this.userGenerated = userGenerated;
        this.extraParams = extraParams;
    }

}
