package com.yahoo.mobile.client.share.account;

import android.util.Log;

import com.android.volley.r;
import com.android.volley.x;
import com.yahoo.mobile.client.share.util.Util;

class AccountManager$2 implements r {
    final AccountManager manager;

    AccountManager$2(AccountManager accountManager) {
        this.manager = accountManager;
    }

    /**
     * Only a 301 or 302 with a non-empty location leads to one more prefetch. All other errors end
     * here.
     */
    @Override
    public final void a(x error) {
        Log.e("AccountManager", "Error during prefetch");
        // follow a redirect answer of the prefetch
        if (error != null && error.a != null && (error.a.a == 302 || error.a.a == 301)) {
            String location = error.a.c.get("location");
            if (!Util.isEmpty(location)) {
                AccountManager.prefetchRedirect(this.manager, location);
            }
        }
    }
}
