/*
 * Takes the server's answer to a linked-accounts fetch for one account. On success the list is
 * stored on the account and passed, with the account's stored yid, to the optional listener.
 * Errors only forward their code.
 */
package com.yahoo.mobile.client.share.account;

import com.yahoo.mobile.client.share.accountmanager.LinkedAccountRequestHandler$LinkedAccountsResponseListener;

import java.util.List;

public class AccountManager$Account$LinkedAccountsFetchListener implements LinkedAccountRequestHandler$LinkedAccountsResponseListener {
    final LinkedAccountsListener listener;
    final AccountManager$Account account;

    public AccountManager$Account$LinkedAccountsFetchListener(AccountManager$Account account, LinkedAccountsListener linkedAccountsListener) {
        this.account = account;
        this.listener = linkedAccountsListener;
    }

    @Override
    public final void onSuccess(Object obj) {
        // A result that is not a List throws ClassCastException here, before anything is stored or
        // reported.
        List list = (List) obj;
        // The server's list replaces the stored one by reference, and the listener gets that same
        // list object.
        this.account.linkedAccounts = list;
        if (this.listener != null) {
            this.listener.onSuccess(this.account.getStoredYid(), list);
        }
    }

    @Override
    public final void onError(int errorCode) {
        // With no listener, the error code is dropped and the stored list is left as it was.
        if (this.listener != null) {
            this.listener.onError(errorCode);
        }
    }
}
