/*
 * Listener for the zero-tap attempt started by AccountManager.signIn. Any success is forwarded to
 * the manager's loginListener as onAutoLoginSuccess, after which that listener is cleared. Failure
 * codes 100 and 200 open the SSO screen instead. Other codes go to loginListener and, for 1260,
 * also open the upgrade screen.
 */
package com.yahoo.mobile.client.share.account;

import android.app.Activity;
import android.content.Intent;

import com.yahoo.mobile.client.share.activity.SSOActivity;

class AccountManager$ZeroTapLoginListener implements IAccountLoginListener {
    final AccountManager manager;
    private final Activity activity;

    /**
     * The byte argument is ignored; this constructor only forwards to the private one.
     */
    AccountManager$ZeroTapLoginListener(AccountManager accountManager, Activity activity, byte b) {
        this(accountManager, activity);
    }

    private AccountManager$ZeroTapLoginListener(AccountManager accountManager, Activity activity) {
        this.manager = accountManager;
        // Rejected at construction because both failure paths start activities from it.
        if (activity == null) {
            throw new IllegalArgumentException("Invalid activity");
        }
        this.activity = activity;
    }

    @Override
    public void onLoginSuccess(String yid) {
        onAutoLoginSuccess(yid);
    }

    @Override
    public void onLoginFailure(int errorCode, String errorMessage) {
        switch (errorCode) {
            case 100:
            case 200: {
                Intent ssoLaunch = new Intent(this.activity, SSOActivity.class);
                ssoLaunch.putExtra("notify_listener", true);
                // Request code 921 is the same one launchSignIn and launchUpgrade use.
                this.activity.startActivityForResult(ssoLaunch, 921);
                break;
            }
            default:
                // On the 100 and 200 path loginListener is neither called nor cleared.
                if (this.manager.loginListener != null) {
                    this.manager.loginListener.onLoginFailure(errorCode, errorMessage);
                    this.manager.loginListener = null;
                }
                if (errorCode == 1260) {
                    AccountManager.launchUpgrade(errorMessage, this.activity);
                }
                break;
        }
    }

    @Override
    public void onAutoLoginSuccess(String yid) {
        if (this.manager.loginListener != null) {
            this.manager.loginListener.onAutoLoginSuccess(yid);
            this.manager.loginListener = null;
        }
    }
}
