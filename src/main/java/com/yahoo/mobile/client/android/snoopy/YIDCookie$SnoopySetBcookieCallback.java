package com.yahoo.mobile.client.android.snoopy;

/**
 * Receives the outcome of YIDCookie.setBcookie: null on success, else the error.
 */
public interface YIDCookie$SnoopySetBcookieCallback {
    void callback(YSNSnoopyError error);
}
