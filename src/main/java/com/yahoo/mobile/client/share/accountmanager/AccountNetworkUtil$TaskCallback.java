package com.yahoo.mobile.client.share.accountmanager;

/**
 * Told the outcome of a walled-garden check.
 */
public interface AccountNetworkUtil$TaskCallback {
    public void onResult(AccountNetworkUtil$TaskResponse response);
}
