package com.yahoo.mobile.client.share.account;

/**
 * What one login runs with.
 */
public class AccountLoginTask$LoginParameter {
    final String yid;
    final String password;
    /** Token handed off by the web sign-in; when set, the account is loaded from it. */
    final String slcc;
    final boolean autoOnly;
    final boolean rememberMe;
    final String method;
    final IExchangeYid exchangeYid;

    public AccountLoginTask$LoginParameter(String yid, String password, String slcc, boolean autoOnly,
            boolean rememberMe, String method, IExchangeYid exchangeYid) {
        this.yid = yid;
        this.password = password;
        this.slcc = slcc;
        this.autoOnly = autoOnly;
        this.rememberMe = rememberMe;
        this.method = method;
        this.exchangeYid = exchangeYid;
    }
}
