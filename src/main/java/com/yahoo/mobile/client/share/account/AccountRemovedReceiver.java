/*
 * Handles account-removed broadcasts sent by other apps. When the removed yid matches the username
 * stored in this app's preferences, the active account is reset, and the image named by the
 * "img_uri" extra is loaded.
 */
package com.yahoo.mobile.client.share.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.android.libs.account.R$string;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils;
import com.yahoo.mobile.client.share.util.Util;

/**
 * Receiver that listens to global account removal
 */
public class AccountRemovedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.yahoo.android.account.removed".equals(intent.getAction())) {
            String senderAppId = intent.getStringExtra("appid");
            String appId = context.getString(R$string.APP_ID_LOGIN);

            // Broadcasts that lack an "appid" extra, or that carry this app's own APP_ID_LOGIN,
            // are ignored, so the app does not react to its own removals.
            if (senderAppId != null) {

                if (!senderAppId.equals(appId)) {

                    String yid = intent.getStringExtra("yid");

                    String storedYid = context
                            .getSharedPreferences(Util.getPreferencesName(context), Context.MODE_PRIVATE)
                            .getString("username", "");

                    // Only a match with the stored username resets the active account; other yids
                    // still go on to the image load.
                    if (yid != null && yid.equals(storedYid)) {
                        AccountManager acctManager = AccountManager.getInstance(context);
                        acctManager.setActiveAccount("");
                    }

                    // This runs whether or not the yid matched.
                    AccountUtils.loadAccountImage(context, intent.getStringExtra("img_uri"));
                }
            }
        }
    }
}
