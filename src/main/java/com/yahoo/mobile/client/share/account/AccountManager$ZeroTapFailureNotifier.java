/*
 * A runnable that reports a failed zero-tap login to a listener with error code 1 and the
 * AccountErrors message for that code in the manager's context.
 */
package com.yahoo.mobile.client.share.account;

import com.yahoo.mobile.client.share.accountmanager.AccountErrors;

class AccountManager$ZeroTapFailureNotifier implements Runnable {
    final int errorCode;
    final AccountManager manager;
    final IAccountLoginListener listener;

    AccountManager$ZeroTapFailureNotifier(AccountManager accountManager, IAccountLoginListener iAccountLoginListener) {
        this.manager = accountManager;
        this.listener = iAccountLoginListener;
        // The code is fixed at 1. Its message is looked up only when the runnable runs.
        this.errorCode = 1;
    }

    @Override
    public void run() {
        // With a null listener, running this does nothing, and no message is looked up.
        if (this.listener != null) {
            String errorMessage = AccountErrors.getMessage(AccountManager.getContext(this.manager), this.errorCode);
            this.listener.onLoginFailure(this.errorCode, errorMessage);
        }
    }
}
