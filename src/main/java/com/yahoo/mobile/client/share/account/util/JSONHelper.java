/*
 * Wraps JSONObject.put so a JSONException, such as one from a NaN or infinite number, is logged
 * with its key and then dropped.
 */
package com.yahoo.mobile.client.share.account.util;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON writes that log instead of throwing.
 */
public class JSONHelper {
    private JSONHelper() {
    }

    public static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            Log.e("JSONHelper", "Unable to put " + key, e);
        }
    }
}
