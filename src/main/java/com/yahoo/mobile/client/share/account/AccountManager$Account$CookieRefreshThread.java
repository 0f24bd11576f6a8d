/*
 * Refreshes one account's credentials on its own thread and reports the outcome to an optional
 * listener. AccountManager$Account.refreshCookies opens the telemetry session and starts the
 * notify timer before starting this thread. run ends that timer, logs the refresh event and calls
 * login with no id, secret or task, so only a stored WSSID can bring new credentials. A SUCCESS
 * state renews the cookie jar (mode 1) and calls onCookieRefreshed. Any other state or a login
 * error clears the jar (mode 2) and calls onCookieExpired.
 */
package com.yahoo.mobile.client.share.account;

import com.yahoo.mobile.client.share.accountmanager.AccountUtils;
import com.yahoo.mobile.client.share.accountmanager.TelemetrySession;

/**
 * Background credential refresh started by refreshCookies. It ends the notify timer
 * first and finishes the telemetry session on every path.
 */
class AccountManager$Account$CookieRefreshThread extends Thread {
    final AccountManager$Account account;
    final TelemetrySession session;
    final IAccountCookieExpiredListener listener;

    AccountManager$Account$CookieRefreshThread(AccountManager$Account account, TelemetrySession telemetrySession,
            IAccountCookieExpiredListener iAccountCookieExpiredListener) {
        this.account = account;
        this.session = telemetrySession;
        this.listener = iAccountCookieExpiredListener;
    }

    @Override
    public void run() {
        this.session.endTimedEvent("asdk_notify_ms");
        AccountUtils.logEvent("asdk_cookie_refresh", false, null);
        try {
            // If removeAccount ran first, login finds a null androidAccount and, with an empty id,
            // returns FAILURE at once, which leads to the expired branch.
            if (this.account.login(null, null, null) == AccountLoginHelper$LoginState.SUCCESS) {
                AccountManager.updateYi13nCookiesFor(this.account.accountManager, 1, this.account.getYid(), this.account);
                this.session.finish();
                // onCookieRefreshed is skipped when the account was removed meanwhile, since
                // getYid would then give null.
                if (this.listener != null && this.account.androidAccount != null) {
                    this.listener.onCookieRefreshed(this.account.getYid());
                }
            } else {
                AccountManager.updateYi13nCookiesFor(this.account.accountManager, 2, this.account.getStoredYid(), this.account);
                // Any non-SUCCESS state, including SCRUMB_FETCH and a state read back without a
                // WSSID, is recorded as code 2200.
                this.session.addParam("asdk_error_code", "2200");
                this.session.finish();
                if (this.listener != null) {
                    IAccountCookieExpiredListener expiredListener = this.listener;
                    this.account.getYid();
                    expiredListener.onCookieExpired();
                }
            }
        } catch (AccountLoginHelper$LoginErrorException e) {
            int errorCode = e.errorCode;
            AccountManager.updateYi13nCookiesFor(this.account.accountManager, 2, this.account.getStoredYid(), this.account);
            TelemetrySession.getInstance(AccountManager.getContext(this.account.accountManager))
                    .addParam("asdk_error_code", String.valueOf(errorCode));
            TelemetrySession.getInstance(AccountManager.getContext(this.account.accountManager)).finish();
            // Only code 200 also signs the account out of this app through onTokenExpired, before
            // the listener hears of the expiry.
            if (errorCode == 200) {
                this.account.onTokenExpired();
            }
            if (this.listener != null) {
                IAccountCookieExpiredListener expiredListener = this.listener;
                this.account.getYid();
                expiredListener.onCookieExpired();
            }
        } catch (Exception e2) {
            // Any other exception records 2999 and finishes the session, but it leaves the cookie
            // jar alone and does not call the listener.
            TelemetrySession.getInstance(AccountManager.getContext(this.account.accountManager))
                    .addParam("asdk_error_code", "2999");
            TelemetrySession.getInstance(AccountManager.getContext(this.account.accountManager)).finish();
        }
    }
}
