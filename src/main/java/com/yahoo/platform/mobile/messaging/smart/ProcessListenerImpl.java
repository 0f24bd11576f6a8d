/*
 * Receives the trigger information the resolver computed for a notification and queues a
 * ProcessTask on the manager, so storage updates and scheduling run on its executor.
 */
package com.yahoo.platform.mobile.messaging.smart;

final class ProcessListenerImpl implements ProcessListener {

    final SmartNotificationManager manager;

    ProcessListenerImpl(SmartNotificationManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onProcess(SmartNotification notification, TriggerInfo triggerInfo) {
        manager.asyncExecute(new ProcessTask(this, manager, 
                new Object[0], triggerInfo, notification));
    }
}
