/*
 * Receives the outcome of handing the B cookie to Snoopy. A failure logs a telemetry event
 * carrying the error, and a success logs a debug line.
 */
package com.yahoo.mobile.client.share.account;

import android.util.Log;

import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.android.snoopy.YIDCookie$SnoopySetBcookieCallback;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopyError;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils;

class AccountManager$BcookieSetCallback implements YIDCookie$SnoopySetBcookieCallback {
    final AccountManager manager;

    AccountManager$BcookieSetCallback(AccountManager accountManager) {
        this.manager = accountManager;
    }

    @Override
    public final void callback(YSNSnoopyError errorCode) {
        // A null error means success. On failure the error's ordinal is logged as a_err, and no
        // retry follows.
        if (errorCode != null) {
            EventParams eventParams = new EventParams();
            // The ordinal follows YSNSnoopyError's declaration order, so reordering its constants
            // changes the logged a_err values.
            eventParams.put("a_err", errorCode.ordinal());
            AccountUtils.logEvent("asdk_ywa_set_v4_bcookie_fail", false, eventParams);
            return;
        }
        Log.d("AccountManager", "B Cookie set in YI13N");
    }
}
