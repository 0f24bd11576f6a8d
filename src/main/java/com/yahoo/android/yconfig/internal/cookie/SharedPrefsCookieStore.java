/*
 * Opens the app-private SharedPreferences file "yconfig_cookie_store" and keeps it in a
 * package-visible field for other code in the package.
 */
package com.yahoo.android.yconfig.internal.cookie;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Sharedpreference based cookiestore.
 */
public final class SharedPrefsCookieStore implements CookieStore {
    /* package */ SharedPreferences prefs;

    public SharedPrefsCookieStore(Context context) {
        prefs = context.getSharedPreferences("yconfig_cookie_store", Context.MODE_PRIVATE);
    }
}
