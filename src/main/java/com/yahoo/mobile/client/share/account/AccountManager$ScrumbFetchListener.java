/*
 * Wraps the caller's scrumb listener that launchScrumbFetch hands to SignInWebActivity. Both
 * outcomes clear the global scrumbFetchPending flag before forwarding, so later credential
 * requests stop asking for the scrumb and handleCredentials fetches the profile again.
 */
package com.yahoo.mobile.client.share.account;

class AccountManager$ScrumbFetchListener implements IAccountFetchScrumbListener {
    final IAccountFetchScrumbListener listener;
    final AccountManager manager;

    AccountManager$ScrumbFetchListener(AccountManager accountManager, IAccountFetchScrumbListener iAccountFetchScrumbListener) {
        this.manager = accountManager;
        this.listener = iAccountFetchScrumbListener;
    }

    @Override
    public final void onSuccess(String scrumb) {
        AccountManager.clearScrumbFetchPending();
        this.listener.onSuccess(scrumb);
    }

    @Override
    public final void onFailure(int errorCode, String errorMessage) {
        AccountManager.clearScrumbFetchPending();
        this.listener.onFailure(errorCode, errorMessage);
    }
}
