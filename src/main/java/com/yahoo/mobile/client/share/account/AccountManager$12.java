package com.yahoo.mobile.client.share.account;

/**
 * Wraps the caller's scrumb listener so the pending flag is cleared on success and on failure
 * before the caller hears of it.
 */
class AccountManager$12 implements IAccountFetchScrumbListener {
    final IAccountFetchScrumbListener listener;
    final AccountManager manager;

    AccountManager$12(AccountManager accountManager, IAccountFetchScrumbListener iAccountFetchScrumbListener) {
        this.manager = accountManager;
        this.listener = iAccountFetchScrumbListener;
    }

    @Override
    public final void onSuccess(String str) {
        AccountManager.clearScrumbFetchPending();
        this.listener.onSuccess(str);
    }

    @Override
    public final void onFailure(int i, String str) {
        AccountManager.clearScrumbFetchPending();
        this.listener.onFailure(i, str);
    }
}
