package com.yahoo.mobile.client.share.account;

import com.yahoo.mobile.client.share.account.model.LinkedAccount;
import com.yahoo.mobile.client.share.accountmanager.LinkedAccountRequestHandler$LinkedAccountsResponseListener;

/**
 * Listener for an unlink request. On success the unlinked broadcast always goes out, but the
 * wrapped listener hears of the outcome only while the requesting account is still logged in.
 */
public class LinkedAccountManager$2 implements LinkedAccountRequestHandler$LinkedAccountsResponseListener {
    final LinkedAccountManager manager;
    final LinkedAccount linkedAccount;
    final IAccount account;
    final LinkedAccountRequestHandler$LinkedAccountsResponseListener listener;

    public LinkedAccountManager$2(LinkedAccountManager manager, LinkedAccount linkedAccount, IAccount account, 
            LinkedAccountRequestHandler$LinkedAccountsResponseListener listener) {
        super();
    
        this.manager = manager;
        this.linkedAccount = linkedAccount;
        this.account = account;
        this.listener = listener;
    }

    @Override
    public final void onSuccess(Object v) {
        // This runs before the login check, so the unlink is broadcast even when the caller's
        // account has signed out. An unknown linked account type throws here, and the listener is
        // then never called.
        LinkedAccountManager.notifyUnlinked(manager, linkedAccount);

        // Only fire the callback if we are still logged in with that user.
        if (LinkedAccountManager.isLoggedIn(manager, account)) {
            if (listener != null) {
                // Success carries no payload; the listener receives null.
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
