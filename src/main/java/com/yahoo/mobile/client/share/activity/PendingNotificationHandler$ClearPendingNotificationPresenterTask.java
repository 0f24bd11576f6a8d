/*
 * Runs when the pending notification's time is up. It clears the account's stored push
 * notifications and its system notification, dismisses the presenter, and resets the handler's
 * displayed flag so another notification can be shown.
 */
package com.yahoo.mobile.client.share.activity;

import com.yahoo.mobile.client.share.account.AccountManager;

/**
 * Runs when a shown pending notification expires: clears it and takes it off the screen.
 */
class PendingNotificationHandler$ClearPendingNotificationPresenterTask implements Runnable {
    private final PendingNotificationHandler handler;
    private final String yid;
    private final AccountManager accountManager;

    PendingNotificationHandler$ClearPendingNotificationPresenterTask(PendingNotificationHandler handler, String yid,
            AccountManager accountManager) {
        this.handler = handler;
        this.yid = yid;
        this.accountManager = accountManager;
    }

    @Override
    public void run() {
        PendingNotificationHandler.clearPendingNotification(accountManager, yid);
        accountManager.getPendingNotificationPresenter().dismiss();
        handler.displayed = false;
    }
}
