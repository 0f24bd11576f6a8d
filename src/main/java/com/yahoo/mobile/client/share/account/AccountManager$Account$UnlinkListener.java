/*
 * Applies the server's answer to an unlink request to one account's in-memory linked-account list
 * and forwards it to an optional listener. On success the entry is removed from linkedAccounts, or
 * an error is logged when it is absent, and the listener still gets the list. On error only the
 * code is passed on and the list stays as it was.
 */
package com.yahoo.mobile.client.share.account;

import android.util.Log;

import com.yahoo.mobile.client.share.account.model.LinkedAccount;
import com.yahoo.mobile.client.share.accountmanager.LinkedAccountRequestHandler$LinkedAccountsResponseListener;

public class AccountManager$Account$UnlinkListener implements LinkedAccountRequestHandler$LinkedAccountsResponseListener {
    final LinkedAccount unlinkedAccount;
    final LinkedAccountsListener listener;
    final AccountManager$Account account;

    public AccountManager$Account$UnlinkListener(AccountManager$Account account, LinkedAccount linkedAccount,
            LinkedAccountsListener linkedAccountsListener) {
        this.account = account;
        this.unlinkedAccount = linkedAccount;
        this.listener = linkedAccountsListener;
    }

    @Override
    public final void onSuccess(Object obj) {
        // Matching uses LinkedAccount.equals, so a second success for the same entry finds nothing
        // and only logs.
        if (this.account.linkedAccounts.contains(this.unlinkedAccount)) {
            this.account.linkedAccounts.remove(this.unlinkedAccount);
        } else {
            Log.e("AccountManager", "Trying to unlink account which is not present in list");
        }
        if (this.listener != null) {
            // The listener receives the account's getStoredYid value and the stored list object
            // itself.
            this.listener.onSuccess(this.account.getStoredYid(), this.account.linkedAccounts);
        }
    }

    @Override
    public final void onError(int errorCode) {
        if (this.listener != null) {
            this.listener.onError(errorCode);
        }
    }
}
