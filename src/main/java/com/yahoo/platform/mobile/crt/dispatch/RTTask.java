package com.yahoo.platform.mobile.crt.dispatch;

import com.yahoo.platform.mobile.crt.Component;
import com.yahoo.platform.mobile.crt.Domain;
import com.yahoo.platform.mobile.crt.TaskGroup;

import java.lang.ref.WeakReference;

/**
 * Class RTTask is a basic execution task, which will be executed by its target Component.
 */
public abstract class RTTask {
    /**
     * The target Component object.
     */
    public WeakReference<Component> mTarget;

    /**
     * The expected execution domain of the task
     */
    public Domain               mDomain;

    /**
     * The task group. After the task has run, its task group is notified.
     * Tasks not belonging to a task group leave this value null.
     */
    public TaskGroup            mGroup;

    /**
     * A generic method to process input parameters, override if necessary.
     *
     * @param params Variable or array of Object
     */
    public void initParams(Object... params) {
    }

    /**
     * Every task should have a standard initialization step.
     * @param target
     * @param params
     */
    public RTTask(Component target, Object... params) {
        // The task does not keep its target alive. Once the target is collected, the task is
        // dropped or skipped.
        this.mTarget = new WeakReference<Component>(target);
        // initParams runs before subclass field initializers, which can overwrite what it sets.
        // mDomain and mGroup are reset right after it.
        this.initParams(params);
        // The execution domain.
        mDomain = null;
        // The task group, if any.
        mGroup = null;
    }

    /**
     * Automated execution task
     */
    public abstract void run();

    /**
     * The task is responsible of defining its semantic.
     */
    @Override
    public String toString() {
        // The string includes only the domain, so tasks of one domain print alike.
        return "RTTask:@" + mDomain;
    }
}
