package com.yahoo.platform.mobile.crt.dispatch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * Class DispatcherHandler handles three messages on the dispatcher thread:
 * task adding, task resuming and task removing.
 * 
 */
public final class DispatcherHandler extends Handler {

    // Message-Add-Task posted on the dispatch thread to add a task to its waiting queue
    //
    public static final int MSG_DISPATCHER_ADD_TASK = 0x01;

    // Message-Resume-Task posted on the dispatch thread to continue scheduling tasks after pause
    //
    static final int MSG_DISPATCHER_RESUME_TASK = 0x02;

    // Message-Remove-Task posted on the dispatch thread to remove a task to its waiting queue
    //
    public static final int MSG_DISPATCHER_REMOVE_TASK = 0x03;

    private final RTDispatcher dispatcher;

    /**
     * 
     * @param dispatcher
     * @param looper
     */
    public DispatcherHandler(RTDispatcher dispatcher, Looper looper) {
        super(looper);
        this.dispatcher = dispatcher;
    }

    /**
     * handle three messages: MSG_DISPATCHER_ADD_TASK, MSG_DISPATCHER_RESUME_TASK and MSG_DISPATCHER_REMOVE_TASK.
     */
    @Override
    public final void handleMessage(Message msg) {

        // All three messages are handled on the dispatcher looper. An unknown what is logged and
        // ignored.
        switch (msg.what) {
        case MSG_DISPATCHER_ADD_TASK:
            onAddTask((RTTask) msg.obj);
            break;
        case MSG_DISPATCHER_RESUME_TASK:
            onResumeTask((TaskBatch) msg.obj);
            break;
        case MSG_DISPATCHER_REMOVE_TASK:
            onRemoveTask((RTTask) msg.obj);
            break;
        default:
            Log.e("RTDispatcher", "DispatcherHandler: invalid message - " + msg.what);
        }
    }

    /**
     * When receiving MSG_DISPATCHER_ADD_TASK, adds a task to the dispatcher of a target object.
     * 
     * @param task
     */
    public final void onAddTask(RTTask task) {

        // mTarget is expected to be non-null here; dispatch drops tasks without one.
        if (task == null || task.mTarget.get() == null) {
            return;
        }

        // The queue's own weak target is the target of the task that created it, and it decides
        // whether the whole queue is polled.
        TaskQueue queue = dispatcher.domainQueues.get(task.mDomain);
        if (queue == null) {
            queue = new TaskQueue(task.mDomain, task.mTarget.get());
            dispatcher.domainQueues.put(task.mDomain, queue);
        }

        queue.tasks.add(task);
        // A queue is listed at most once across both lists. A running queue picks up the new task
        // when its batch completes in onResumeTask.
        if (!dispatcher.runningQueues.contains(queue) && !dispatcher.pendingQueues.contains(queue)) {
            dispatcher.pendingQueues.add(queue);
        }

        dispatcher.drainPendingQueues();
    }

    /**
     * When receiving MSG_DISPATCHER_REMOVE_TASK, removes an uncompleted task from its dispatcher.
     * 
     * @param task
     */
    public final void onRemoveTask(RTTask task) {
        // Only tasks still waiting in a queue can be removed. A task already polled into a batch
        // runs anyway.
        if (task != null && task.mDomain != null) {
            TaskQueue queue = dispatcher.domainQueues.get(task.mDomain);

            if (queue != null) {
                if (queue.tasks.remove(task)) {
                    Log.d("RTDispatcher", "onRemoveTask() : remove task[" + task + "]@" + task.mDomain);
                } else {
                    Log.d("RTDispatcher", "onRemoveTask() : the task is not in @" + task.mDomain);
                }
            } else {
                Log.d("RTDispatcher", "onRemoveTask() : no task queue @" + task.mDomain);
            }
        }
    }

    /**
     * When receiving MSG_DISPATCHER_RESUME_TASK, clears the pause and schedules pending queues again.
     * 
     * @param batch
     */
    public final void onResumeTask(TaskBatch batch) {
        // Any completed batch frees executor capacity, so the pause is cleared on every resume.
        dispatcher.paused = false;

        // A queue with tasks left goes to the tail of pendingQueues, behind the other waiting
        // domains. An empty queue is forgotten until a new task recreates it.
        if (dispatcher.runningQueues.remove(batch.queue)) {
            // No more execution from this queue. However, the queue can be added again.
            if (batch.queue.getTaskCount() == 0) {
                dispatcher.domainQueues.remove(batch.queue.domain);
            } else {
                // Add back.
                dispatcher.pendingQueues.add(batch.queue);
            }
        }

        dispatcher.drainPendingQueues();
    }
}
