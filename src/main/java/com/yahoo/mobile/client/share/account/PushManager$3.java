package com.yahoo.mobile.client.share.account;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * A successful response is only logged at debug level; its content is not otherwise used.
 */
class PushManager$3 implements Response.Listener {
    final PushManager pushManager;
    PushManager$3(PushManager pushManager) {
        super();
        this.pushManager = pushManager;
    }

    @Override
    public final void onResponse(Object v) {
        JSONObject json = (JSONObject) v;
        Log.d("PushManager", json.toString());
    }
}
