/*
 * A GET request for a prefetch redirect location that sends the account manager's cookies with it.
 */
package com.yahoo.mobile.client.share.account;

import com.android.volley.Request;
import com.android.volley.Response;
import com.yahoo.mobile.client.share.accountmanager.AccountStringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Prefetch of the redirect location. It carries the same fresh cookie map as AccountManager$PrefetchRequest.
 */
class AccountManager$PrefetchRedirectRequest extends AccountStringRequest {
    final AccountManager manager;

    AccountManager$PrefetchRedirectRequest(AccountManager accountManager, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(Request.Method.GET, url, listener, errorListener);
        this.manager = accountManager;
    }

    @Override
    public final Map getHeaders() {
        // Because super is not called, Cookie is the only header sent, and any headers the parent
        // class adds are replaced.
        HashMap hashMap = new HashMap();
        hashMap.put("Cookie", this.manager.getCookieHeader());
        return hashMap;
    }
}
