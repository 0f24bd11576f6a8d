package com.yahoo.mobile.client.share.account;

import com.yahoo.mobile.client.share.account.model.LinkedAccount;
import com.yahoo.mobile.client.share.accountmanager.LinkedAccountRequestHandler$LinkedAccountsResponseListener;

import java.util.List;

/**
 * Wraps a linked-accounts listener so that results reach it only while the requesting account is
 * still logged in. If that account signed out meanwhile, both success and failure are dropped.
 */
public class LinkedAccountManager$1 implements LinkedAccountRequestHandler$LinkedAccountsResponseListener {
    final LinkedAccountManager manager;
    final IAccount account;
    final LinkedAccountRequestHandler$LinkedAccountsResponseListener listener;

    public LinkedAccountManager$1(LinkedAccountManager manager, IAccount account, LinkedAccountRequestHandler$LinkedAccountsResponseListener listener) {
        super();

        this.manager = manager;
        this.account = account;
        this.listener = listener;
    }

    @Override
    public final void onSuccess(Object v) {
        // Unchecked cast: anything that is not a List fails here with ClassCastException.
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
