/*
 * Holds a group's count of outstanding tasks and the notify tasks waiting on it. executeInGroup
 * links the task to the group, queues the count increment on the group's own domain, then
 * dispatches the task to the given domain.
 */
package com.yahoo.platform.mobile.crt;

import com.yahoo.platform.mobile.crt.dispatch.RTTask;

import java.util.ArrayList;

public final class TaskGroup extends Component
{
    int                   count;
    ArrayList<RTTask>    tasks = new ArrayList<RTTask>();

    public final void executeInGroup(Domain domain, RTTask task)
    {
        task.mGroup = this;
        asyncExecute(new RTTask(this){
            @Override
            public final void run()
            {
                count += 1;
            }
        });
        sDispatcher.dispatch(domain, task);
    }
}
