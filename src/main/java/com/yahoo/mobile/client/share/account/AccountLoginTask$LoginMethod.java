package com.yahoo.mobile.client.share.account;

/**
 * How a login was started.
 */
public enum AccountLoginTask$LoginMethod {
    UNAMEPWD,
    ZERO_TAP,
    ACCOUNT_KEY
}
