package com.yahoo.mobile.client.share.account;

import android.content.Context;

/**
 * One login: it runs the account manager's login in the background and reports to a listener.
 */
public class AccountLoginTask implements AccountLoginTask$ILoginTask {
    final Context context;
    public final AccountLoginTask$LoginRunner runner;
    private volatile boolean cancelled;

    public AccountLoginTask(Context context) {
        this.context = context;
        this.runner = new AccountLoginTask$LoginRunner(this);
    }

    public final void start(AccountLoginTask$LoginParameter param, IAccountLoginListener listener) {
        runner.start(param, listener, null);
    }

    public final void cancel() {
        cancelled = true;
    }

    @Override
    public final boolean isCancelled() {
        return cancelled;
    }
}
