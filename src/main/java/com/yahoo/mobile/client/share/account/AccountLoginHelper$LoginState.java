package com.yahoo.mobile.client.share.account;

/**
 * State of an account's login, stored with the account by name().
 */
public enum AccountLoginHelper$LoginState {
    NOT_INITIALIZED,
    INITIALIZED,
    SUCCESS,
    FAILURE,
    SECOND_CHALLENGE,
    SCRUMB_FETCH,
    LIMITED_CAPABILITIES
}
