package com.yahoo.mobile.client.share.account;

import android.util.Log;

import com.android.volley.s;

class AccountManager$4 implements s {
    final AccountManager manager;

    AccountManager$4(AccountManager accountManager) {
        this.manager = accountManager;
    }

    @Override
    public final void a(Object res) {
        // The redirect response is discarded; only the success is logged.
        Log.d("AccountManager", "Prefetch redirect successful");
    }
}
