package com.yahoo.mobile.client.share.account;

import android.util.Log;

import com.android.volley.s;

class AccountManager$1 implements s {
    final AccountManager manager;

    AccountManager$1(AccountManager accountManager) {
        this.manager = accountManager;
    }

    @Override
    public final void a(Object res) {
        // The prefetch response is ignored; only the success is logged.
        Log.d("AccountManager", "Prefetch successful");
    }
}
