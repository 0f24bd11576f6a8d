/*
 * Reports a login success to a listener, choosing onAutoLoginSuccess or onLoginSuccess by the
 * flag. It then drops the manager's loginListener when that is the same listener, so it is not
 * called again. A null listener makes run do nothing.
 */
package com.yahoo.mobile.client.share.account;

public class AccountManager$LoginSuccessNotifier implements Runnable {
    final IAccountLoginListener listener;
    final boolean autoLogin;
    final String yid;
    final AccountManager manager;

    public AccountManager$LoginSuccessNotifier(AccountManager accountManager, IAccountLoginListener iAccountLoginListener, boolean autoLogin, String yid) {
        this.manager = accountManager;
        this.listener = iAccountLoginListener;
        this.autoLogin = autoLogin;
        this.yid = yid;
    }

    @Override
    public void run() {
        if (this.listener != null) {
            if (this.autoLogin) {
                this.listener.onAutoLoginSuccess(this.yid);
            } else {
                this.listener.onLoginSuccess(this.yid);
            }
            // Identity comparison: a different listener object leaves loginListener in place.
            if (this.listener == this.manager.loginListener) {
                this.manager.loginListener = null;
            }
        }
    }
}
