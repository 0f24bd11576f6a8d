/*
 * Starts a zero-tap login task for one account and records it in the manager's loginTasks under
 * the account's username. The task gets a runnable that blocks until the pending F and FS cookie
 * requests have been answered. AccountManager.tryZeroTapLogin runs this on the main thread.
 */
package com.yahoo.mobile.client.share.account;

class AccountManager$ZeroTapLoginRunner implements Runnable {
    final AccountManager manager;
    final IAccount account;
    final IAccountLoginListener listener;

    AccountManager$ZeroTapLoginRunner(AccountManager accountManager, IAccount iAccount, IAccountLoginListener iAccountLoginListener) {
        this.manager = accountManager;
        this.account = iAccount;
        this.listener = iAccountLoginListener;
    }

    @Override
    public void run() {
        AccountLoginTask accountLoginTask = new AccountLoginTask(AccountManager.getContext(this.manager));
        // A second zero tap for the same username replaces the earlier entry.
        this.manager.loginTasks.put(this.account.getUsername(), accountLoginTask);
        AccountLoginTask$LoginParameter loginParameter = new AccountLoginTask$LoginParameter(this.account.getStoredYid(),
                null, null, true, true, AccountLoginTask$LoginMethod.ZERO_TAP.toString(), this.manager.exchangeYid);
        // waits for the pending cookie requests once the login completes
        CookieWait waitForCookies = new CookieWait(this);
        accountLoginTask.runner.start(loginParameter, this.listener, waitForCookies);
    }

    static class CookieWait implements Runnable {
        final AccountManager$ZeroTapLoginRunner outer;

        CookieWait(AccountManager$ZeroTapLoginRunner runner) {
            this.outer = runner;
        }

        @Override
        public void run() {
            // block() returns at once on an open condition, which is its state unless
            // requestCookie closed it for a value-less request. FS is awaited first, then F.
            this.outer.manager.fscCookieReady.block();
            this.outer.manager.fcCookieReady.block();
        }
    }
}
