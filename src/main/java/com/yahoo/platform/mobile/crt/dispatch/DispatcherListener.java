package com.yahoo.platform.mobile.crt.dispatch;

import android.os.Message;

/**
 * Tells the dispatcher thread that a batch has run, so its queue can be scheduled again.
 */
final class DispatcherListener implements ExecutionListener {
    private final RTDispatcher dispatcher;

    DispatcherListener(RTDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void onAfterExecute(Runnable task) {
        // 2 is DispatcherHandler's resume message; its object is the finished TaskBatch.
        Message.obtain(dispatcher.handler, 2, task).sendToTarget();
    }
}
