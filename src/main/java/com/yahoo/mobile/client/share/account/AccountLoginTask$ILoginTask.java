package com.yahoo.mobile.client.share.account;

/**
 * A running login that the account checks for cancellation.
 */
public interface AccountLoginTask$ILoginTask {
    public boolean isCancelled();
}
