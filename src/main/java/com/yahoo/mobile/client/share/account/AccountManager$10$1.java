package com.yahoo.mobile.client.share.account;

class AccountManager$10$1 implements Runnable {
    final AccountManager$10 outer;

    AccountManager$10$1(AccountManager$10 accountManager$10) {
        this.outer = accountManager$10;
    }

    @Override
    public void run() {
        // Returns once both cookie requests have been answered, and at once if none is pending.
        this.outer.manager.fscCookieReady.block();
        this.outer.manager.fcCookieReady.block();
    }
}
