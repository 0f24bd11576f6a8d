/*
 * Success callback of the sign-in page prefetch; it logs and discards the response body.
 */
package com.yahoo.mobile.client.share.account;

import android.util.Log;

import com.android.volley.Response;

class AccountManager$PrefetchListener implements Response.Listener {
    final AccountManager manager;

    AccountManager$PrefetchListener(AccountManager accountManager) {
        this.manager = accountManager;
    }

    @Override
    public final void onResponse(Object res) {
        Log.d("AccountManager", "Prefetch successful");
    }
}
