package com.yahoo.mobile.client.share.account;

import com.android.volley.Response;
import com.yahoo.mobile.client.share.accountmanager.AccountStringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Prefetch of the redirect location. It carries the same fresh cookie map as AccountManager$3.
 */
class AccountManager$6 extends AccountStringRequest {
    final AccountManager manager;

    AccountManager$6(AccountManager accountManager, String str, Response.Listener sVar, Response.ErrorListener rVar) {
        super(0, str, sVar, rVar);
        this.manager = accountManager;
    }

    @Override
    public final Map getHeaders() {
        HashMap hashMap = new HashMap();
        hashMap.put("Cookie", this.manager.getCookieHeader());
        return hashMap;
    }
}
