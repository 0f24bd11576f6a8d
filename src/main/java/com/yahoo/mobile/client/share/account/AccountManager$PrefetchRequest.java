/*
 * GET request for the sign-in page prefetch that sends the device-wide cookie header from
 * AccountManager.getCookieHeader.
 */
package com.yahoo.mobile.client.share.account;

import com.android.volley.Request;
import com.android.volley.Response;
import com.yahoo.mobile.client.share.accountmanager.AccountStringRequest;

import java.util.HashMap;
import java.util.Map;

class AccountManager$PrefetchRequest extends AccountStringRequest {
    final AccountManager manager;

    AccountManager$PrefetchRequest(AccountManager accountManager, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(Request.Method.GET, url, listener, errorListener);
        this.manager = accountManager;
    }

    @Override
    public final Map getHeaders() {
        HashMap hashMap = new HashMap();
        // Built when the headers are requested, so it holds the B, F and FS cookies known at that
        // moment, not those known at construction.
        hashMap.put("Cookie", this.manager.getCookieHeader());
        return hashMap;
    }
}
