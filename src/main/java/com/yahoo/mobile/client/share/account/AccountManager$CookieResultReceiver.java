/*
 * Final receiver of the ordered cookie broadcast sent by AccountManager.requestCookie. Only a
 * request sent without a value acts on the result. It reopens the condition that requestCookie
 * closed, releasing threads waiting in block(), and stores a non-empty returned cookie in
 * preferences.
 */
package com.yahoo.mobile.client.share.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.share.util.Util;

class AccountManager$CookieResultReceiver extends BroadcastReceiver {
    final AccountManager manager;
    final String cookieValue;
    final String cookieName;

    AccountManager$CookieResultReceiver(AccountManager accountManager, String cookieValue, String cookieName) {
        this.manager = accountManager;
        this.cookieValue = cookieValue;
        this.cookieName = cookieName;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // only a request without a value waits for the result
        if (Util.isEmpty(this.cookieValue)) {
            // getResultExtras(true) yields an empty bundle when no receiver set extras, so the
            // cookie is then null and only the condition is reopened. Names other than fc and fsc
            // reopen nothing.
            String cookie = getResultExtras(true).getString(this.cookieName);
            if ("fc".equals(this.cookieName)) {
                this.manager.fcCookieReady.open();
            } else if ("fsc".equals(this.cookieName)) {
                this.manager.fscCookieReady.open();
            }
            if (!Util.isEmpty(cookie)) {
                // setPreference keeps the value only if it passes isValidCookieHeader.
                this.manager.setPreference(this.cookieName, cookie);
            }
        }
    }
}
