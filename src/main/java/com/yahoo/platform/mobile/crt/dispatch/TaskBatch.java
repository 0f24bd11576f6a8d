/*
 * Holds the tasks drained from one domain queue and runs them in order on an executor thread, with
 * the thread-local current domain set to that queue's domain. On rejection, drainPendingQueues
 * puts the tasks back at the queue head.
 */
package com.yahoo.platform.mobile.crt.dispatch;

import com.yahoo.platform.mobile.crt.Domain;
import com.yahoo.platform.mobile.crt.TaskGroup;
import com.yahoo.platform.mobile.crt.GroupCompletionTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The internal TaskBatch class.
 * 
 */
final class TaskBatch implements Runnable {

    TaskQueue       queue;
    List<RTTask>    tasks;

    /**
     * 
     * @param queue the queue whose tasks are polled into this batch
     */
    public TaskBatch(TaskQueue queue) {
        this.queue = queue;
        this.tasks = new ArrayList<RTTask>(queue.getTaskCount());
        // The loop ends when pollTask returns null: the queue is empty, or the queue's target is
        // gone, which leaves its tasks unpolled.
        while (true) {
            RTTask task = queue.pollTask();
            if (task == null) {
                break;
            }

            tasks.add(task);
        }
    }

    /**
     * The main entrance to execute a batch of tasks.
     */
    @Override
    public final void run() {

        // getCurrentDomain stores a DefaultDomain when none is set, so the later restore never
        // writes null.
        Domain oldDomain = RTDispatcher.getCurrentDomain();
        RTDispatcher.currentDomain.set(queue.domain);

        for (int idx = 0; idx < tasks.size(); idx++) {
            RTTask task = tasks.get(idx);

            task.run();

            // Each grouped task schedules a GroupCompletionTask on its group right after it runs.
            if (task.mGroup != null) {
                TaskGroup group = task.mGroup;
                group.asyncExecute(new GroupCompletionTask(group, group));
            }
        }

        RTDispatcher.currentDomain.set(oldDomain);
    }

}
