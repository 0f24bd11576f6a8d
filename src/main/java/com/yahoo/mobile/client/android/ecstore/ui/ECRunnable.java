/*
 * Runs runWith only while the object given at construction is still reachable, and holds it weakly
 * so that a pending task does not keep it alive.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import java.lang.ref.WeakReference;

public abstract class ECRunnable<T> implements Runnable {

    public WeakReference<T> reference;

    public ECRunnable(T arg) {
        reference = new WeakReference<>(arg);
    }

    @Override
    public void run() {
        if (reference != null) {
            T arg = reference.get();
            if (arg != null) {
                runWith(arg);
            }
        }
    }

    public abstract void runWith(T arg);
}
