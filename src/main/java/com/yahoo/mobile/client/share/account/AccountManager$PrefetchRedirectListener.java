/*
 * Success callback of the request sent by AccountManager.prefetchRedirect; it logs and discards
 * the response.
 */
package com.yahoo.mobile.client.share.account;

import android.util.Log;

import com.android.volley.Response;

class AccountManager$PrefetchRedirectListener implements Response.Listener {
    final AccountManager manager;

    AccountManager$PrefetchRedirectListener(AccountManager accountManager) {
        this.manager = accountManager;
    }

    @Override
    public final void onResponse(Object res) {
        Log.d("AccountManager", "Prefetch redirect successful");
    }
}
