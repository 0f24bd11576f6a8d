/*
 * Runnable posted to a Handler; it hands a single PushErrorCode to a ResultCallback on that
 * handler's looper thread.
 */
package com.yahoo.platform.mobile.crt.service.push;

final class StatusCallbackTask implements Runnable {
    final ResultCallback callback;
    final PushErrorCode status;
    StatusCallbackTask(ResultCallback cb, PushErrorCode s) {
        this.callback = cb;
        this.status = s;
    }

    @Override
    public final void run() {
        this.callback.onResult(status);
    }
}
