package com.yahoo.mobile.client.share.account;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Errors from a silent-notification request are only logged at debug level; nothing else happens.
 */
class PushManager$2 implements Response.ErrorListener {
    final PushManager pushManager;
    PushManager$2(PushManager pushManager) {
        super();
        this.pushManager = pushManager;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Log.d("PushManager", error.toString());
    }
}
