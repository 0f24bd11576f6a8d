package com.yahoo.mobile.client.share.android.appgraph.tasks;

import android.os.Build;

import com.yahoo.mobile.client.share.android.appgraph.AppGraphContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What every request to the AppGraph server carries: the headers, and the payload's identifying
 * fields (API key, app, device).
 */
public abstract class BaseRequestTask {

    /** Headers of every request: JSON, and a gzip reply is welcome. */
    public static Map<String, String> buildHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");
        headers.put("Accept-Encoding", "gzip");
        return headers;
    }

    /**
     * A copy of the payload with the API key and app added, and with the device's id, model and OS
     * version when withDevice is set. A null payload gives just those fields.
     */
    public static JSONObject preparePayload(AppGraphContext context, JSONObject payload, boolean withDevice) {
        JSONObject out = new JSONObject();
        try {
            if (payload != null) {
                for (Iterator<String> it = payload.keys(); it.hasNext(); ) {
                    String key = it.next();
                    out.put(key, payload.get(key));
                }
            }
            out.put("api_key", context.apiKey);
            out.put("app_id", context.appContext.getPackageName());
            if (withDevice) {
                out.put("device_id", context.getDeviceId());
                out.put("device_model", Build.MODEL);
                out.put("os_version", Build.VERSION.RELEASE);
            }
        } catch (JSONException e) {
            context.logger.log("agraph-task", "payload: " + e);
        }
        return out;
    }
}
