/*
 * Single-method callback passed to PendingNotificationPresenter.show and invoked on the user's
 * action.
 */
package com.yahoo.mobile.client.share.account;

public interface PendingNotificationPresenter$ActionListener {
    public abstract void onAction();
}
