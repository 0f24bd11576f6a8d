package com.yahoo.mobile.client.share.account;

import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.share.account.model.LinkedAccount;

import java.util.Set;

/**
 * A class to manage interactions with Linked Accounts.
 */
public class LinkedAccountManager {
    public Context context;

    /**
     * Broadcasts that the given linked account was unlinked.
     */
    static void notifyUnlinked(LinkedAccountManager manager, LinkedAccount linkedAccount) {
        String yid = linkedAccount.yid;
        String linkedAccountId = linkedAccount.id;
        int linkedAccountType;
        // Model type 0 is broadcast as 1 and type 1 as 2. Any other type throws
        // IllegalArgumentException before anything is sent.
        switch (linkedAccount.type) {
        case 0:
          linkedAccountType = 1;
          break;
        case 1:
          linkedAccountType = 2;
          break;
        default:
          throw new IllegalArgumentException("Invalid Linked Account Type");
        }

        Intent intent = AccountBroadcasts.createAccountIntent(
                "com.yahoo.android.account.internal.unlinked",
                yid,
                linkedAccountId,
                linkedAccountType);
        AccountBroadcasts.sendBroadcast(manager.context, intent);
    }

    /**
     * Whether the given account is still among the logged-in yids.
     */
    static boolean isLoggedIn(LinkedAccountManager manager, IAccount account) {
        // The logged-in yids are read from the AccountManager singleton on each call, so a
        // sign-out after a request started is seen. A null yid set counts as logged out.
        Set<String> activeYids = AccountManager.getInstance(manager.context).getYids();
        return activeYids != null && activeYids.contains(account.getYid());
    }

    public LinkedAccountManager(Context context) {
        this.context = context;
    }

}
