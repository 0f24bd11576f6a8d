package com.yahoo.platform.mobile.crt.service.push;

import org.json.JSONObject;

public interface JsonResultCallback {
    /**
     * Used by stopWatchNotifications, watchTopics and watchNotifications. Status and error arrive
     * as strings, not PushErrorCode.
     */
    void onResult(String status, String error, JSONObject data);
}
