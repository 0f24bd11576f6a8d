package com.yahoo.mobile.client.share.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.AccountManager$Account;
import com.yahoo.mobile.client.share.account.PendingNotificationPresenter$ActionListener;
import com.yahoo.mobile.client.share.account.model.AuthNotificationInfo;
import com.yahoo.mobile.client.share.account.util.UIUtils;
import com.yahoo.mobile.client.share.util.Util;

import java.util.Date;

/**
 * State of the pending Account Key notification shown over the app.
 */
public class PendingNotificationHandler {
    final AccountManager accountManager;
    Handler handler;
    /** set while the presenter shows the notification */
    boolean displayed;

    public PendingNotificationHandler(AccountManager accountManager) {
        this.accountManager = accountManager;
    }

    /**
     * Milliseconds until the expiry, 0 once it has passed or when there is none.
     */
    static long getRemainingTime(Date expiry) {
        if (expiry == null) {
            return 0L;
        }
        return Math.max(0L, expiry.getTime() - System.currentTimeMillis());
    }

    /**
     * Drops the account's pending notification and its system notification.
     */
    static void clearPendingNotification(AccountManager accountManager, String yid) {
        ((AccountManager$Account) accountManager.getAccount(yid)).clearPushNotifications();
        UIUtils.cancelNotification(AccountManager.getContext(accountManager), yid.hashCode());
    }

    /**
     * A tap on the pending notification opens the authorization screen for its account.
     */
    static class OpenAuthorizationListener implements PendingNotificationPresenter$ActionListener {
        final PendingNotificationHandler handler;
        final Activity activity;
        final String yid;
        final AuthNotificationInfo info;

        OpenAuthorizationListener(PendingNotificationHandler handler, Activity activity, String yid,
                AuthNotificationInfo info) {
            this.handler = handler;
            this.activity = activity;
            this.yid = yid;
            this.info = info;
        }

        @Override
        public void onAction() {
            Intent intent = new Intent(activity, AuthorizationActivity.class);
            intent.putExtra("yid", yid);
            if (!Util.isEmpty(info.path)) {
                intent.putExtra("path", info.path);
            }
            activity.startActivity(intent);
            handler.accountManager.getPendingNotificationPresenter().dismiss();
            handler.displayed = false;
        }
    }
}
