/*
 * Requests credentials with the scrumb on a background thread and reports to a scrumb listener on
 * the UI thread. doInBackground runs AccountManager$Account.fetchScrumb and starts the notify
 * timer; onPostExecute ends that timer, finishes telemetry and picks one of three outcomes. A
 * stored secret goes to onSuccess. A refresh that brought no secret opens the web sign-in through
 * launchScrumbFetch. A failed refresh gives onFailure(2, "Invalid Token").
 */
package com.yahoo.mobile.client.share.account;

import android.os.AsyncTask;

import com.yahoo.mobile.client.share.accountmanager.TelemetrySession;
import com.yahoo.mobile.client.share.util.Util;

class AccountManager$Account$FetchScrumbTask extends AsyncTask {
    final AccountManager$Account account;
    private final IAccountFetchScrumbListener listener;

    @Override
    protected Object doInBackground(Object[] params) {
        // fetchScrumb replaces account.secret even with an empty value, so an empty secret below
        // means this response carried none.
        boolean refreshed = AccountManager$Account.fetchScrumb(this.account);
        TelemetrySession.getInstance(AccountManager.getContext(this.account.accountManager)).startTimedEvent("asdk_notify_ms");
        return refreshed;
    }

    @Override
    protected void onPostExecute(Object result) {
        Boolean refreshed = (Boolean) result;
        TelemetrySession instance = TelemetrySession.getInstance(AccountManager.getContext(this.account.accountManager));
        instance.endTimedEvent("asdk_notify_ms");
        if (refreshed) {
            String secret = this.account.secret;
            if (!Util.isEmpty(secret)) {
                AccountManager.clearScrumbFetchPending();
                instance.finish();
                this.listener.onSuccess(secret);
            } else {
                instance.finish();
                // no scrumb came back, fetch it through the web sign-in
                AccountManager.launchScrumbFetch(this.account.accountManager, this.account.getYid(), this.listener);
            }
        } else {
            // A false result covers a missing WSSID, a thrown login error and a non-zero response
            // code alike.
            AccountManager.clearScrumbFetchPending();
            instance.finish();
            this.listener.onFailure(2, "Invalid Token");
        }
    }

    public AccountManager$Account$FetchScrumbTask(AccountManager$Account account, IAccountFetchScrumbListener accountFetchScrumbListener) {
        this.account = account;
        this.listener = accountFetchScrumbListener;
    }
}
