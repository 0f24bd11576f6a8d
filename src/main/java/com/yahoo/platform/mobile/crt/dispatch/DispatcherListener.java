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
        // The resume message's object is the finished TaskBatch.
        Message.obtain(dispatcher.handler, DispatcherHandler.MSG_DISPATCHER_RESUME_TASK, task).sendToTarget();
    }
}
