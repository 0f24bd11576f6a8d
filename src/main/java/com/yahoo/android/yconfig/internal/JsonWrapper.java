/*
 * Mutable holder for a possibly null JSONObject, so several users can share one wrapper and see
 * replacements.
 */
package com.yahoo.android.yconfig.internal;

import org.json.JSONObject;

public class JsonWrapper {
    public JSONObject json;

    public JsonWrapper() {
        json = null;
    }

    public JsonWrapper(JSONObject json) {
        this.json = json;
    }

    public final synchronized JSONObject getJson() {
        return json;
    }

}
