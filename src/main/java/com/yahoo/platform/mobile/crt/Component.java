/*
 * Base for objects that run RTTask work through one static RTDispatcher shared by every component,
 * with each component tagging its tasks with its own Domain. Tasks can run now or after a delay,
 * and can be cancelled. TaskGroup and GroupCompletionTask work with GroupDispatch and
 * GroupRegisterNotify so that a notify task waits until the group's count of outstanding tasks
 * falls to zero. init stores one Environment shared by all components.
 */
package com.yahoo.platform.mobile.crt;

import android.os.Message;
import android.util.Log;

import com.yahoo.platform.mobile.crt.dispatch.DispatcherHandler;
import com.yahoo.platform.mobile.crt.dispatch.RTDispatcher;
import com.yahoo.platform.mobile.crt.dispatch.RTTask;
import com.yahoo.platform.mobile.crt.dispatch.ThreadDomain;

public class Component
{
    protected static Environment                      sEnvironment;
    
    protected static final RTDispatcher               sDispatcher = new RTDispatcher();
    
    protected final Domain                            mDomain;

    public Component()
    {
        this(null);
    }

    public Component(Domain domain)
    {
        // While the constructor runs, mDomain is still null, so resolveDomain's getDomain() call
        // returns null and it picks the shared default domain for a ContextComponent, or otherwise
        // a new domain named by toString().
        if (domain == null)
        {
            mDomain = DomainHelper.resolveDomain(this);
        }
        else
            mDomain = domain;
    }
    
    public Domain getDomain()
    {
        return mDomain;
    }
    
    public void asyncExecute(RTTask task)
    {
        if (task != null)
        {
            sDispatcher.dispatch(mDomain, task);
        }
    }
    
    public void asyncExecuteDelay(RTTask task, long delay)
    {
        if (task != null)
        {
            RTDispatcher dispatcher = sDispatcher;
            Domain domain = mDomain;
            // only tasks whose target is still alive get scheduled
            if (task != null && task.mTarget != null && task.mTarget.get() != null)
            {
                // A ThreadDomain cannot take delayed tasks; the request is only logged and the
                // task is not scheduled.
                if (domain instanceof ThreadDomain)
                {
                    Log.e("RTDispatcher", "dispatchDelayed() : dispatch on a wrong domain = " + domain);
                }
                else
                {
                    task.mDomain = domain;
                    Message message = new Message();
                    message.what = DispatcherHandler.MSG_DISPATCHER_ADD_TASK;
                    message.obj = task;
                    // The task reaches the dispatcher as an add-task message after delay
                    // milliseconds, with its domain already set.
                    dispatcher.handler.sendMessageDelayed(message, delay);
                }
            }
        }
    }
    
    public void removeAsyncTask(RTTask task)
    {
        if (task != null)
        {
            RTDispatcher dispatcher = sDispatcher;
            Domain domain = mDomain;
            if (task != null && task.mTarget != null && task.mTarget.get() != null)
            {
                task.mDomain = domain;
                // Pending delayed add messages for this task are removed first, then a remove
                // message is sent for anything already added.
                dispatcher.handler.removeMessages(DispatcherHandler.MSG_DISPATCHER_ADD_TASK, task);
                Message.obtain(dispatcher.handler, DispatcherHandler.MSG_DISPATCHER_REMOVE_TASK, task).sendToTarget();
            }
        }
    }
    
    public void GroupDispatch(TaskGroup group, RTTask task)
    {
        if(group == null || task == null)
        {
            return;
        }
        
        group.executeInGroup(mDomain, task);
    }
    
    public void GroupRegisterNotify(final TaskGroup group, RTTask task)
    {
        if(group == null || task == null)
        {
            return;
        }

        // The notify task will later run in this component's domain, not the group's.
        task.mDomain = mDomain;
        group.asyncExecute(new RTTask(group, task){
            private RTTask pendingTask;
            
            @Override
            public void initParams(Object... params)
            {
                pendingTask = (RTTask)params[0];
            }

            @Override
            public final void run()
            {
                // Runs on the group's domain: the notify task is held, and if the group has no
                // outstanding tasks, every held task is dispatched at once and the list is
                // emptied. For example, with count 0 a notify registered after all group tasks
                // finished fires immediately.
                group.tasks.add(pendingTask);
                // check if the group is completed.
                if(group.count == 0 && group.tasks.size() != 0)
                {
                    for(RTTask task : group.tasks)
                    {
                        sDispatcher.dispatch(task.mDomain, task);
                    }

                    group.tasks.clear();
                }
            }
        });
    }

    public static void init(Environment env)
    {
        sEnvironment = env;
    }
    
    public boolean verifyDomain()
    {
        Domain currentDomain = RTDispatcher.getCurrentDomain();
        if(currentDomain == null)
        {
            // A thread with no current domain never matches.
            return false;
        }
        
        return currentDomain.equals(mDomain); 
    }
}
