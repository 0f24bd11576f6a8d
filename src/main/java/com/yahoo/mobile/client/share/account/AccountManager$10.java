package com.yahoo.mobile.client.share.account;

/**
 * Zero-tap login for one account. tryZeroTapLogin always starts it on the main thread.
 */
class AccountManager$10 implements Runnable {
    final AccountManager manager;
    final IAccount account;
    final IAccountLoginListener listener;

    AccountManager$10(AccountManager accountManager, IAccount iAccount, IAccountLoginListener iAccountLoginListener) {
        this.manager = accountManager;
        this.account = iAccount;
        this.listener = iAccountLoginListener;
    }

    @Override
    public void run() {
        AccountLoginTask accountLoginTask = new AccountLoginTask(AccountManager.getContext(this.manager));
        // The task is registered under the username before it starts, so it can be found while
        // running.
        this.manager.loginTasks.put(this.account.getUsername(), accountLoginTask);
        AccountLoginTask$LoginParameter loginParameter = new AccountLoginTask$LoginParameter(this.account.getPassword(),
                null, null, true, true, AccountLoginTask$LoginMethod.ZERO_TAP.toString(), this.manager.exchangeYid);
        IAccountLoginListener iAccountLoginListener = this.listener;
        // waits for the pending cookie requests once the login completes
        AccountManager$10$1 waitForCookies = new AccountManager$10$1(this);
        accountLoginTask.runner.start(loginParameter, iAccountLoginListener, waitForCookies);
    }
}
