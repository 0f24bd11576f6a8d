package com.yahoo.mobile.client.share.account;

import com.android.volley.r;
import com.android.volley.s;
import com.yahoo.mobile.client.share.accountmanager.AccountStringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Prefetch of the redirect location. It carries the same fresh cookie map as AccountManager$3.
 */
class AccountManager$6 extends AccountStringRequest {
    final AccountManager manager;

    AccountManager$6(AccountManager accountManager, String str, s sVar, r rVar) {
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
