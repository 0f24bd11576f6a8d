package com.yahoo.mobile.client.share.account;

/**
 * Told how a background refresh of an account's cookies ended.
 */
public interface IAccountCookieExpiredListener {
    public void onCookieRefreshed(String yid);

    public void onCookieExpired();
}
