package com.yahoo.platform.mobile.crt.dispatch;

import com.yahoo.platform.mobile.crt.Component;
import com.yahoo.platform.mobile.crt.Domain;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * Class TaskQueue holds the tasks of one domain without restriction on the maximum size.
 * The dispatcher drops a queue once it is empty.
 */
final class TaskQueue {

    public Domain             domain;
    /**
     * While this target is collected, pollTask returns null on every call, even if tasks remain.
     */
    private WeakReference<Component> target;
    List<RTTask>              tasks;

    /**
     * 
     * @param domain
     * @param target
     */
    TaskQueue(Domain domain, Component target) {
        this.domain = domain;
        this.target = new WeakReference<Component>(target);
        this.tasks = new LinkedList<RTTask>();
    }

    /**
     * Gets task queue size (number of tasks).
     * 
     * @return the number of tasks.
     */
    public final int getTaskCount() {
        return tasks.size();
    }

    /**
     * Retrieves and removes task in head of a dispatch queue. Returns null if the dispatch
     * Component object is already deleted, or there is no task available.
     * @return next task in the queue
     */
    public final RTTask pollTask() {
        RTTask task = null;

        // Tasks whose own target is gone are removed and skipped. A null entry is removed and
        // returned as null, which ends the batch being filled.
        if (target.get() != null) {
            while (tasks.size() > 0) {
                task = tasks.remove(0);
                if (task != null && task.mTarget.get() == null) {
                    // The task's target is gone, skip the task
                    task = null;
                } else {
                    break;
                }
            }
        }

        return task;
    }
}
