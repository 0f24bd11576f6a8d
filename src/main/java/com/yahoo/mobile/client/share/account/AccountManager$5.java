package com.yahoo.mobile.client.share.account;

import android.util.Log;

import com.android.volley.r;
import com.android.volley.x;

class AccountManager$5 implements r {
    final AccountManager manager;

    AccountManager$5(AccountManager accountManager) {
        this.manager = accountManager;
    }

    @Override
    public final void a(x error) {
        // No further redirect is followed here, which limits the prefetch to one redirect.
        Log.e("AccountManager", "Error during prefetch redirect");
    }
}
