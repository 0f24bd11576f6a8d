/*
 * Callback that TaskExecutor invokes after each Runnable it runs.
 */
package com.yahoo.platform.mobile.crt.dispatch;

interface ExecutionListener {
    void onAfterExecute(Runnable task);
}
