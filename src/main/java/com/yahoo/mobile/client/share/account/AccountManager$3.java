package com.yahoo.mobile.client.share.account;

import com.android.volley.r;
import com.android.volley.s;
import com.yahoo.mobile.client.share.accountmanager.AccountStringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Sign-in prefetch request. The map below pairs "Cookie" with getCookieHeader(), built fresh every
 * time it is asked for.
 */
class AccountManager$3 extends AccountStringRequest {
    final AccountManager manager;

    AccountManager$3(AccountManager accountManager, String str, s sVar, r rVar) {
        super(0, str, sVar, rVar);
        this.manager = accountManager;
    }

    @Override
    public final Map a() {
        HashMap hashMap = new HashMap();
        hashMap.put("Cookie", this.manager.getCookieHeader());
        return hashMap;
    }
}
