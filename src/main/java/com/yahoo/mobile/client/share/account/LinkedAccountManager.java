/*
 * Holds the Context used to reach account state and send broadcasts for linked-account work, and
 * supplies two response listeners that wrap a caller's listener. FetchListener and UnlinkListener
 * forward a result only while the given account's yid is still among the logged-in yids reported
 * by AccountManager. A user who signed out while the request was pending therefore gets no
 * callback. On success, UnlinkListener first broadcasts the unlink, whatever the login state.
 */
package com.yahoo.mobile.client.share.account;

import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.share.account.model.LinkedAccount;
import com.yahoo.mobile.client.share.accountmanager.LinkedAccountRequestHandler$LinkedAccountsResponseListener;

import java.util.List;
import java.util.Set;

/**
 * A class to manage interactions with Linked Accounts.
 */
public class LinkedAccountManager {
    /**
     * Read by the static helpers through the instance passed in; it is the context for the
     * AccountManager singleton lookup and for sending broadcasts.
     */
    public Context context;

    /**
     * Broadcasts that the given linked account was unlinked.
     */
    static void notifyUnlinked(LinkedAccountManager manager, LinkedAccount linkedAccount) {
        String yid = linkedAccount.yid;
        String linkedAccountId = linkedAccount.id;
        int linkedAccountType;
        // Maps the model's type to the broadcast's type number: 0 becomes 1 and 1 becomes 2. Any
        // other value throws IllegalArgumentException, so no broadcast is sent.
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
        // Queried fresh on each call, so the result reflects sign-outs that happened while a
        // request was pending; a null set counts as not logged in.
        Set<String> activeYids = AccountManager.getInstance(manager.context).getYids();
        return activeYids != null && activeYids.contains(account.getYid());
    }

    public LinkedAccountManager(Context context) {
        this.context = context;
    }

    /**
     * Wraps a fetch response listener; the wrapped listener may be null, in which case results are
     * dropped.
     */
    public static class FetchListener implements LinkedAccountRequestHandler$LinkedAccountsResponseListener {
        final LinkedAccountManager manager;
        final IAccount account;
        final LinkedAccountRequestHandler$LinkedAccountsResponseListener listener;

        public FetchListener(LinkedAccountManager manager, IAccount account, LinkedAccountRequestHandler$LinkedAccountsResponseListener listener) {
            super();

            this.manager = manager;
            this.account = account;
            this.listener = listener;
        }

        @Override
        public final void onSuccess(Object v) {
            // Unchecked cast: the handler is expected to deliver a List of LinkedAccount here.
            List<LinkedAccount> linkedAccounts = (List<LinkedAccount>) v;

            if (LinkedAccountManager.isLoggedIn(manager, account)) {
                if (listener != null) {
                    listener.onSuccess(linkedAccounts);
                }
            }
        }

        @Override
        public final void onError(int errCode) {

            if (LinkedAccountManager.isLoggedIn(manager, account)) {
                if (listener != null) {
                    listener.onError(errCode);
                }
            }
        }
    }

    public static class UnlinkListener implements LinkedAccountRequestHandler$LinkedAccountsResponseListener {
        final LinkedAccountManager manager;
        final LinkedAccount linkedAccount;
        final IAccount account;
        final LinkedAccountRequestHandler$LinkedAccountsResponseListener listener;

        public UnlinkListener(LinkedAccountManager manager, LinkedAccount linkedAccount, IAccount account, 
                LinkedAccountRequestHandler$LinkedAccountsResponseListener listener) {
            super();

            this.manager = manager;
            this.linkedAccount = linkedAccount;
            this.account = account;
            this.listener = listener;
        }

        @Override
        public final void onSuccess(Object v) {
            // The broadcast goes out before the login check, so it is sent even when the caller's
            // listener is skipped.
            LinkedAccountManager.notifyUnlinked(manager, linkedAccount);

            // Only fire the callback if we are still logged in with that user.
            if (LinkedAccountManager.isLoggedIn(manager, account)) {
                if (listener != null) {
                    // Unlink success carries no payload for the caller.
                    listener.onSuccess(null);
                }
            }
        }

        @Override
        public final void onError(int errCode) {

            // Only fire the callback if we are still logged in with that user.
            if (LinkedAccountManager.isLoggedIn(manager, account)) {
                if (listener != null) {
                    listener.onError(errCode);
                }
            }
        }
    }
}
