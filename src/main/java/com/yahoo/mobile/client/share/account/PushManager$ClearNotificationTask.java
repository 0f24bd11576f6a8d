/*
 * Runnable posted by PushManager to expire an auth notification. It cancels the notification whose
 * id is the yid's hash code, clears the account's stored push notifications and dismisses the
 * manager's pending notification presenter.
 */
package com.yahoo.mobile.client.share.account;

import android.content.Context;

import com.yahoo.mobile.client.share.account.util.UIUtils;

public class PushManager$ClearNotificationTask implements Runnable {
    private final String yid;
    private IAccountManager accountManager;
    private Context context;

    public PushManager$ClearNotificationTask(
            Context context,
            IAccountManager accountManager,
            String yid) {
        super();

        this.accountManager = accountManager;
        this.yid = yid;
        this.context = context;

    }

    @Override
    public void run() {
        UIUtils.cancelNotification(this.context, this.yid.hashCode());
        // The cast requires the manager's account objects to be AccountManager$Account instances.
        AccountManager$Account account = (AccountManager$Account) this.accountManager.getAccount(this.yid);
        account.clearPushNotifications();

        accountManager.getPendingNotificationPresenter().dismiss();
    }
}
