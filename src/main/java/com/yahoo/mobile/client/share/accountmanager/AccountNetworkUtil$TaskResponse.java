package com.yahoo.mobile.client.share.accountmanager;

/**
 * Outcome of a walled-garden check.
 */
public enum AccountNetworkUtil$TaskResponse {
    WALLED_GARDEN,
    NOT_WALLED_GARDEN,
    UNKNOWN
}
