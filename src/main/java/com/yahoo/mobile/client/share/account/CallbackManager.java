/*
 * Keeps weak references to registered Callbacks and, for each sign-in or sign-out Result, posts
 * the result to every live callback's Handler. For a successful result it then sends a
 * package-only broadcast naming the account. Callbacks that have been garbage collected are pruned
 * during dispatch, so the list never keeps them alive.
 */
package com.yahoo.mobile.client.share.account;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CallbackManager {

    Context context;

    /**
     * Weak references let callback owners be collected without unregistering, and stale entries
     * are removed in dispatchResult.
     */
    private List<WeakReference<Callback>> callbacks;

    CallbackManager(Context c) {

        // The context is checked up front because it is later used to send broadcasts.
        if (c == null) {
            throw new IllegalArgumentException("Context parameter must not be null");
        }

        context = c;
        callbacks = new ArrayList<WeakReference<Callback>>();
    }

    /**
     * Dispatches a sign in/out result to all registered callbacks on their specified handler
     *
     * @param result the result to dispatch
     */
    public synchronized final void dispatchResult(Result result) {

        // The method is synchronized and removal goes through the iterator, so pruning while
        // walking the list does not raise a concurrent-modification error from this loop.
        Iterator<WeakReference<Callback>> iterator = callbacks.iterator();

        while(iterator.hasNext()) {
            WeakReference<Callback> callbackRef = iterator.next();
            if (callbackRef.get() == null) {
                iterator.remove();
                continue;
            }

            Callback callback = callbackRef.get();
            // A callback built without a Handler gets nothing posted.
            if (callback.handler != null) {
                Handler handler = callback.handler;
                handler.post(new CallbackManager$MyRunnable(this, callback, result));
            }
        }


        // Only code 0 triggers a broadcast, so non-zero results reach the callbacks only.
        if (result.code == 0) {
            Intent intent;
            if (result.type == Result$Type.SIGN_IN) {
                // result.message is used as the account name. An empty message makes the builder
                // throw IllegalArgumentException after the callbacks have already been posted.
                AccountBroadcasts$SignInBroadcastBuilder signInBroadcast =
                        new AccountBroadcasts$SignInBroadcastBuilder(result.message);
                intent = new Intent("com.yahoo.android.account.signed.in");
                intent.putExtra("accountName", signInBroadcast.accountName);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Setting the package limits delivery to receivers inside this app.
                AccountBroadcasts.sendPackageBroadcast(context, intent);
            } else if (result.type == Result$Type.SIGN_OUT) {
                AccountBroadcasts$SignOutBroadcastBuilder signOutBroadcast =
                        new AccountBroadcasts$SignOutBroadcastBuilder(result.message);
                intent = new Intent("com.yahoo.android.account.signed.out");
                intent.putExtra("accountName", signOutBroadcast.accountName);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AccountBroadcasts.sendPackageBroadcast(context, intent);
            }
        }
    }

}
