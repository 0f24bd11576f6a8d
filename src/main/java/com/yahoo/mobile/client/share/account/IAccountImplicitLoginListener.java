package com.yahoo.mobile.client.share.account;

/**
 * Listener for implicit login events.
 */
public interface IAccountImplicitLoginListener {
    /**
     * An implicit login was completed.
     */
    public void onImplicitLoginComplete();
}
