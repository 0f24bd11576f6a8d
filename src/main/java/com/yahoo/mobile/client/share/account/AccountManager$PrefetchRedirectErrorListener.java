/*
 * Error callback of the redirected prefetch; it only logs, so a further redirect or failure at the
 * new location ends there.
 */
package com.yahoo.mobile.client.share.account;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class AccountManager$PrefetchRedirectErrorListener implements Response.ErrorListener {
    final AccountManager manager;

    AccountManager$PrefetchRedirectErrorListener(AccountManager accountManager) {
        this.manager = accountManager;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Log.e("AccountManager", "Error during prefetch redirect");
    }
}
