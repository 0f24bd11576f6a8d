package com.yahoo.mobile.client.share.account;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * POST request for silent notifications, sent with the cookie of the yid given at construction.
 */
class PushManager$4 extends JsonObjectRequest {
    final PushManager pushManager;
    final String cookieYid;
    PushManager$4(PushManager pushManager, String s, JSONObject object, Response.Listener regularCallback, Response.ErrorListener errorCallback, String yid) {
        super(Request.Method.POST, s, object, regularCallback, errorCallback);
        this.pushManager = pushManager;
        cookieYid = yid;
    }

    /**
     * Replaces Volley's default JSON content type, which carries a charset suffix, with plain
     * application/json.
     */
    @Override
    public final String getBodyContentType() {
        return "application/json";
    }

    /**
     * Replaces all default headers with just the Cookie header, built when the request is sent.
     */
    @Override
    public final Map<String, String> getHeaders() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Cookie", AccountUtils.getCookieHeader(pushManager.context, cookieYid));
        return params;
    }
}
