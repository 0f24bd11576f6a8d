package com.yahoo.mobile.client.share.account;

/**
 * A type to represent the different types of results that can result from an SDK action.
 */
public enum Result$Type {
    SIGN_IN,
    /**
     * The login adapters here emit only SIGN_IN.
     */
    SIGN_OUT,
}
