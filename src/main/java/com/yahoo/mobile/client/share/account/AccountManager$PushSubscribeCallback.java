/*
 * Handles the answer to a push subscription started by AccountManager.pushSubscribe. On ERR_OK it
 * starts watching notifications for the same destination with the push manager's listener. On any
 * other code it calls register on the push manager with that destination and logs the code's
 * message.
 */
package com.yahoo.mobile.client.share.account;

import android.util.Log;

import com.yahoo.platform.mobile.crt.service.push.PushErrorCode;
import com.yahoo.platform.mobile.crt.service.push.ResultCallback;
import com.yahoo.platform.mobile.crt.service.push.UserDestination;

class AccountManager$PushSubscribeCallback implements ResultCallback {
    final AccountManager manager;
    final UserDestination destination;

    AccountManager$PushSubscribeCallback(AccountManager accountManager, UserDestination userDestination) {
        this.manager = accountManager;
        this.destination = userDestination;
    }

    @Override
    public final void onResult(PushErrorCode pushErrorCode) {
        if (pushErrorCode == PushErrorCode.ERR_OK) {
            PushManager pushManager = this.manager.pushManager;
            UserDestination userDestination = this.destination;
            // The destination carries the account's Y and T cookies, as built with useDummy false.
            pushManager.pushService.watchNotifications(userDestination, pushManager.pushListener);
        } else {
            this.manager.pushManager.register(this.destination);
            Log.e("AccountManager", "Failure while subscribing: " + pushErrorCode.message);
        }
    }
}
