/*
 * Reacts to account sign-in and sign-out broadcasts by resetting the shared network client,
 * reporting the change to account listeners and refreshing the tracker's yid cookies. Sign-in also
 * installs the new account's cookies on the client and starts user tracking, but only when a
 * current account exists. Sign-out clears caches without setting any cookies.
 */
package com.yahoo.mobile.client.android.ecstore.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.tasks.TrackUserTask;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;
import com.yahoo.mobile.client.android.snoopy.YIDCookie;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.account.IAccountManager;

public class AccountBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.yahoo.android.account.signed.in")) {
            IAccount currentAccount = NetworkUtils.getCurrentAccount();
            if (currentAccount != null) {
                IAccountManager accountManager = ECStoreApplication.getAccountManager();
                ECStoreClient client = ECStoreClient.getInstance();
                // Caches are cleared before the new cookies are set, so nothing cached under the
                // previous session is reused.
                client.clearCaches();
                // Passes the browser cookie from YIDCookie, the account manager's FC cookie, and
                // the account's Y and T cookies, in the order setCookies expects.
                client.setCookies(YIDCookie.getBcookie(), accountManager.getFcCookie(), currentAccount.getYCookie(), currentAccount.getTCookie());
                // Reports the stored yid. PushManager's login handler compares such a yid with its
                // current subscriptions to decide whether to resubscribe.
                NetworkUtils.notifyLoginSuccess(currentAccount.getStoredYid());
                // Runs on the shared thread pool so that onReceive, which runs on the main thread,
                // is not blocked.
                new TrackUserTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                YI13NTracker.updateYidCookies();
            }
        } else if (intent.getAction().equals("com.yahoo.android.account.signed.out")) {
            ECStoreClient.getInstance().clearCaches();
            // Sign-out needs no current account, so it always runs.
            NetworkUtils.notifySignOut();
            YI13NTracker.updateYidCookies();
        } else {
            intent.getAction().equals("com.yahoo.android.account.unlinked");
        }
    }
}
