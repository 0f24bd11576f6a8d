/*
 * Marks one grouped task as finished by lowering its TaskGroup's count, and releases the held
 * notify tasks when the count reaches zero.
 */
package com.yahoo.platform.mobile.crt;

import android.util.Log;

import com.yahoo.platform.mobile.crt.dispatch.RTTask;

public final class GroupCompletionTask extends RTTask
{
    final TaskGroup    group;

    public GroupCompletionTask(TaskGroup taskGroup, Component component, Object... params)
    {
        super(component, params);
        group = taskGroup;
    }

    @Override
    public final void run()
    {
        group.count -= 1;

        boolean needExecute = true;
        // Example: a count of 1 becomes 0 and any held tasks are dispatched to their own domains
        // and cleared; a count of 0 becomes -1, is logged and reset to 0, and nothing is released.
        if(group.count < 0)
        {
            Log.e("RTGroup", "Error, Now GroupCount is: " + group.count + ". less than zero.");
            group.count = 0;
            needExecute = false;
        }

        if(needExecute)
        {
            // execute all tasks in this group if no one needed wait
            if(group.count == 0 && group.tasks.size() != 0)
            {
                for(RTTask task : group.tasks)
                {
                    Component.sDispatcher.dispatch(task.mDomain, task);
                }

                group.tasks.clear();
            }
        }
    }
}
