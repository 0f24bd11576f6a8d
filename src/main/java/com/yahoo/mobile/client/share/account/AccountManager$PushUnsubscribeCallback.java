/*
 * Holds an account manager and a push destination, and waits for the result of an unsubscribe
 * call. When onResult is called with a push error code, it hands the destination to the manager's
 * push manager for registering.
 */
package com.yahoo.mobile.client.share.account;

import android.util.Log;

import com.yahoo.platform.mobile.crt.service.push.PushErrorCode;
import com.yahoo.platform.mobile.crt.service.push.ResultCallback;
import com.yahoo.platform.mobile.crt.service.push.UserDestination;

class AccountManager$PushUnsubscribeCallback implements ResultCallback {
    /**
     * The manager's pushManager is read when the result arrives, not when this callback is built.
     */
    final AccountManager manager;
    final UserDestination destination;

    AccountManager$PushUnsubscribeCallback(AccountManager accountManager, UserDestination userDestination) {
        this.manager = accountManager;
        this.destination = userDestination;
    }

    @Override
    public final void onResult(PushErrorCode pushErrorCode) {
        // register runs whatever the result. Only a failure is logged, with the error's message.
        this.manager.pushManager.register(this.destination);
        if (pushErrorCode != PushErrorCode.ERR_OK) {
            Log.e("AccountManager", "Failure while un-subscribing: " + pushErrorCode.message);
        }
    }
}
