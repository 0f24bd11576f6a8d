package com.yahoo.platform.mobile.crt.dispatch;

import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.yahoo.platform.mobile.crt.Domain;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

/**
 * Routes tasks into one queue per domain and runs each queue's tasks in batches on TaskExecutor.
 * The queue collections are changed only by DispatcherHandler on the dispatcher thread; dispatch
 * posts a message instead of touching them.
 */
public final class RTDispatcher {
    // Domain of the task batch running on the current thread.
    static ThreadLocal<Domain> currentDomain = new ThreadLocal<Domain>();

    // Set when the executor rejects a batch, cleared on resume
    boolean paused = false;

    // Notified after each batch has been executed
    private DispatcherListener listener = new DispatcherListener(this);

    // Match a domain with a TaskQueue
    HashMap<Domain, TaskQueue> domainQueues = new HashMap<Domain, TaskQueue>();

    // Queue of pending TaskQueue: FIFO
    LinkedList<TaskQueue> pendingQueues = new LinkedList<TaskQueue>();

    // Queue of running TaskQueue: FIFO
    LinkedList<TaskQueue> runningQueues = new LinkedList<TaskQueue>();

    // Executor
    private Executor executor;

    // Thread to run DispatcherHandler, bind to handler
    HandlerThread thread;

    // Handler of dispatcher thread
    public DispatcherHandler handler;

    /**
     * The thread must be started before getLooper, which returns null for a HandlerThread that is
     * not alive.
     */
    public RTDispatcher() {
        thread = new HandlerThread("RTDispatcher");
        thread.start();
        handler = new DispatcherHandler(this, thread.getLooper());
        executor = new TaskExecutor(listener);
    }

    /**
     * Dispatch a RTTask to an execution queue. The RTTask must be bound to a
     * live target Component.
     * 
     * @param owner the owning domain to where the execution to be scheduled
     * @param task the RTTask to be dispatched, the task needs to bind to its target object
     */
    public final void dispatch(Domain owner, RTTask task) {

        // Tasks with no target, or whose target has been collected, are dropped without a log
        // line.
        if (task == null || task.mTarget == null || task.mTarget.get() == null) {
            return;
        }

        // DefaultDomain is what getCurrentDomain hands to threads outside a batch, so it is
        // refused as an owner.
        if (owner instanceof DefaultDomain) {
            Log.e("RTDispatcher", "dispatch() : dispatch on a wrong domain = " + owner);
            return;
        }

        task.mDomain = owner;

        // The domain is set here, but the task is queued later on the dispatcher thread.
        Message.obtain(handler, DispatcherHandler.MSG_DISPATCHER_ADD_TASK, task).sendToTarget();
    }

    /**
     * Retrieves the current dispatching domain.
     * 
     * @return the current dispatching domain
     */
    public static Domain getCurrentDomain() {

        // Never returns null. On a thread with no domain, a new DefaultDomain is stored, so later
        // calls on that thread return the same instance.
        Domain domain = currentDomain.get();
        if (domain == null) {
            domain = new DefaultDomain();
        }
        currentDomain.set(domain);

        return currentDomain.get();
    }

    /**
     * Pick up TaskQueue from pending list and execute it
     */
    final void drainPendingQueues() {

        // Stops when paused or when nothing is pending. A queue moves to runningQueues only after
        // execute accepts its batch, so each running queue has exactly one batch in flight.
        while (!paused && pendingQueues.size() > 0) {
            TaskQueue queue = pendingQueues.get(0);

            TaskBatch batch = new TaskBatch(queue);
            if (batch.tasks.size() > 0) {
                try {
                    executor.execute(batch);
                    // remove() takes the head, which is the same queue read by get(0) above.
                    runningQueues.add(pendingQueues.remove());
                } catch (RejectedExecutionException e) {
                    // Executor service not able to serve any more. Add all polled
                    // items back to the head of task queue in order
                    //
                    paused = true;
                    // Reinserting from last to first restores the order: a batch of a, b, c
                    // re-added at index 0 as c, b, a leaves a, b, c. The queue stays at the head
                    // of pendingQueues, and paused ends the loop.
                    for (int idx = batch.tasks.size()-1; idx >= 0; idx --) {
                        RTTask task = batch.tasks.get(idx);
                        queue.tasks.add(0, task);
                    }

                }
            } else {
                // An empty batch means the queue's target is gone or no task was left, so the
                // domain mapping is dropped too.
                domainQueues.remove(pendingQueues.remove().domain);
            }
        }
    }

}
