/*
 * Rejection policy for TaskExecutor that throws RejectedExecutionException naming the task, pool
 * and calling thread; RTDispatcher.drainPendingQueues catches it to pause and requeue the batch.
 */
package com.yahoo.platform.mobile.crt.dispatch;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

final class RejectedTaskHandler implements RejectedExecutionHandler {

    @Override
    public final void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        throw new RejectedExecutionException("Task " + r.toString() +
                " rejected from " +
                executor.toString() + "@thread:" + Thread.currentThread().getName());
    }
}
