package com.yahoo.mobile.client.android.snoopy;

/**
 * Receives the bcookie fetched by YIDCookie.fetchBcookie.
 */
public interface YIDCookie$SnoopyGetBcookieCallBack {
    void onBcookie(String bcookie);
}
