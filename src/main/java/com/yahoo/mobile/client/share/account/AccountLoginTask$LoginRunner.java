/*
 * Drives one login on a thread named AccountLoginTask and hands the outcome to the main thread.
 * login takes one of two paths: with a hand-off token it builds a seed account and loads the real
 * one from the token; otherwise it calls the manager's password login, passing the task so
 * cancellation can be checked. A finally block drops the manager's login task for the requested
 * yid. Then afterLogin runs and, on success, the account becomes active. report then tells the
 * listener, the app's callbacks and a login activity, unless the task was cancelled by then.
 */
package com.yahoo.mobile.client.share.account;

import android.os.Handler;
import android.os.Looper;

import com.yahoo.mobile.client.share.accountmanager.AccountErrors;
import com.yahoo.mobile.client.share.activity.BaseLoginActivity;
import com.yahoo.mobile.client.share.util.Util;

/**
 * Runs a login off the main thread and reports its outcome on the main thread.
 */
public class AccountLoginTask$LoginRunner {
    final AccountLoginTask task;

    AccountLoginTask$LoginRunner(AccountLoginTask task) {
        this.task = task;
    }

    /**
     * @param afterLogin run on the login thread once the login is done, before anyone is told
     */
    public final void start(final AccountLoginTask$LoginParameter param, final IAccountLoginListener listener,
            final Runnable afterLogin) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                login(param, listener, afterLogin);
            }
        }, "AccountLoginTask").start();
    }

    final void login(AccountLoginTask$LoginParameter param, IAccountLoginListener listener, Runnable afterLogin) {
        AccountManager manager = AccountManager.getInstance(task.context);
        // Starting at FAILURE means a hand-off whose token loads no account is reported as error
        // 100, with the requested yid as data.
        AccountLoginHelper$LoginState state = AccountLoginHelper$LoginState.FAILURE;
        String yid = param.yid;
        int error = 0;
        String data = null;
        try {
            if (!Util.isEmpty(param.slcc)) {
                // web hand-off: the account is made from the token the sign-in page gave
                AccountManager$Account seed = new AccountManager$Account(manager,
                        Util.isEmpty(yid) ? "handoff" : yid);
                AccountManager$Account account = seed.loadAccount(param.slcc);
                if (account != null) {
                    yid = account.getYid();
                    state = account.getLoginState();
                }
            } else {
                state = manager.login(yid, param.password, param.autoOnly, task);
            }
            if (state != AccountLoginHelper$LoginState.SUCCESS) {
                error = 100;
                data = yid;
            }
        } catch (AccountLoginHelper$LoginErrorException e) {
            // Code 1260 becomes LIMITED_CAPABILITIES, and report then shows the server's message
            // as it is; other codes are looked up in AccountErrors.
            state = e.errorCode == 1260 ? AccountLoginHelper$LoginState.LIMITED_CAPABILITIES
                    : AccountLoginHelper$LoginState.FAILURE;
            error = e.errorCode;
            data = e.errorMessage;
        } finally {
            // This is keyed on the requested yid, not the one a hand-off loaded, so an empty
            // requested yid removes nothing.
            if (!Util.isEmpty(param.yid)) {
                manager.removeLoginTask(param.yid);
            }
        }
        if (afterLogin != null) {
            afterLogin.run();
        }
        if (state == AccountLoginHelper$LoginState.SUCCESS) {
            // The active account is set on the login thread before the main thread hears, so
            // listeners already see the new active account.
            manager.setActiveAccount(yid);
            data = yid;
        }
        report(manager, listener, param, state, error, data);
    }

    private void report(final AccountManager manager, final IAccountLoginListener listener,
            final AccountLoginTask$LoginParameter param, final AccountLoginHelper$LoginState state,
            final int error, final String data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A cancelled task reports nothing, not even to the activity, though a successful
                // login has already made the account active.
                if (task.isCancelled()) {
                    return;
                }
                // A null method compares unequal, so it counts as a normal login.
                boolean autoLogin = AccountLoginTask$LoginMethod.ZERO_TAP.toString().equals(param.method);
                if (state == AccountLoginHelper$LoginState.SUCCESS) {
                    new AccountManager$LoginSuccessNotifier(manager, listener, autoLogin, data).run();
                    // the app hears of every sign-in through the signed-in broadcast
                    new IAccountLoginListenerToCallbackAdapter(manager.callbackManager).onLoginSuccess(data);
                } else if (listener != null) {
                    String message = data;
                    // For example, error 100 shows the yid, error 1260 the server's message, and
                    // error 200 whatever text AccountErrors has for 200.
                    if (state != AccountLoginHelper$LoginState.LIMITED_CAPABILITIES && error != 100) {
                        message = AccountErrors.getMessage(task.context, error);
                    }
                    listener.onLoginFailure(error, message);
                    if (listener == manager.loginListener) {
                        manager.loginListener = null;
                    }
                }
                // The activity hears of success and failure alike, even when listener is null.
                if (task.context instanceof BaseLoginActivity) {
                    ((BaseLoginActivity) task.context).onLoginResult(state, error, data);
                }
            }
        });
    }
}
