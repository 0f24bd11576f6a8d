package com.yahoo.mobile.client.share.account;

import com.android.volley.Response;
import com.yahoo.mobile.client.share.accountmanager.AccountStringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Sign-in prefetch request. The map below pairs "Cookie" with getCookieHeader(), built fresh every
 * time it is asked for.
 */
class AccountManager$3 extends AccountStringRequest {
    final AccountManager manager;

    AccountManager$3(AccountManager accountManager, String str, Response.Listener sVar, Response.ErrorListener rVar) {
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
