/*
 * Error callback of the sign-in page prefetch sent from the AccountManager constructor. A 301 or
 * 302 answer with a non-empty location header is fetched again at that location through
 * AccountManager.prefetchRedirect. The redirected request's own error listener only logs, so at
 * most one redirect is followed.
 */
package com.yahoo.mobile.client.share.account;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.yahoo.mobile.client.share.util.Util;

class AccountManager$PrefetchErrorListener implements Response.ErrorListener {
    final AccountManager manager;

    AccountManager$PrefetchErrorListener(AccountManager accountManager) {
        this.manager = accountManager;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Log.e("AccountManager", "Error during prefetch");
        // follow a redirect answer of the prefetch
        if (error != null && error.networkResponse != null && (error.networkResponse.statusCode == 302 || error.networkResponse.statusCode == 301)) {
            // Looked up by the exact key "location".
            String location = error.networkResponse.headers.get("location");
            if (!Util.isEmpty(location)) {
                AccountManager.prefetchRedirect(this.manager, location);
            }
        }
    }
}
