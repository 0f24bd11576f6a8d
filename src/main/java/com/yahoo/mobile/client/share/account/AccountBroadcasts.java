package com.yahoo.mobile.client.share.account;

import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.share.util.Util;

/**
 *
 * Clients should import this class and use it to send broadcasts
 */
public class AccountBroadcasts {

    private AccountBroadcasts() {

    }

    /**
     * Sends a broadcast with this package only
     * @param ctx The current context from which to send the intent
     * @param i Intent to broadcast
     */
    public static void sendPackageBroadcast(Context ctx, Intent i) {
        i.setPackage(ctx.getPackageName());
        ctx.sendBroadcast(i);
    }

    /**
     * Sends a broadcast with ANY package receiving it
     *
     * @param ctx The current context from which to send the intent
     * @param i Intent to broadcast
     */
    public static void sendBroadcast(Context ctx, Intent i) {
        ctx.sendBroadcast(i);
    }

    /**
     *
     * @param action Action of the intent
     * @param accountName Account name associated with this intent
     * @param accountEmail Account email associated with this intent
     * @param linkedAccountType int representing the account type
     */
    public static Intent createAccountIntent(String action, String accountName,
            String accountEmail, int linkedAccountType) {

        if (Util.isEmpty(action)) {
            throw new IllegalArgumentException("Action cannot be null");
        }

        if (Util.isEmpty(accountName)) {
            throw new IllegalArgumentException("Username cannot be null");
        }

        if (Util.isEmpty(accountEmail)) {
            throw new IllegalArgumentException("Email cannot be null");
        }

        Intent i = new Intent(action);
        i.putExtra("accountName", accountName);
        i.putExtra("accountEmail", accountEmail);
        i.putExtra("linkedAccountType", linkedAccountType);

        return i;
    }

}
