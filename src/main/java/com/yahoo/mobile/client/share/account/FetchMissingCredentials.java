/*
 * Runnable that walks the accounts reported by the given manager and asks each logged-in account
 * lacking an auth token or a crumb to fetch its credentials. A null manager or an empty account
 * set makes run do nothing.
 */
package com.yahoo.mobile.client.share.account;

import com.yahoo.mobile.client.share.util.Util;

import java.util.Set;

public class FetchMissingCredentials implements Runnable {
    IAccountManager accountManager;

    public FetchMissingCredentials(IAccountManager accountManager) {
        this.accountManager = accountManager;
    }

    @Override
    public void run() {
        if (accountManager != null) {
            Set<IAccount> accounts = accountManager.getAccounts();
            if (!Util.isEmpty(accounts)) {
                // Accounts that are not logged in are skipped even when their token or crumb is
                // missing.
                for (IAccount account : accounts) {
                    if (account.isLoggedIn()) {
                        if (Util.isNullOrEmpty(account.getAuthToken()) || Util.isNullOrEmpty(account.getCrumb())) {
                            // Logged-in account is missing a token or crumb.
                            account.fetchCredentials();
                        }
                    }
                }
            }
        }
    }
}
