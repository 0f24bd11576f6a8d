/*
 * Posts stored notifications whose trigger has fired. Each id is loaded from storage and passed
 * through the dispatcher to the post handler, which queues the task that shows the notification
 * and then removes it.
 */
package com.yahoo.platform.mobile.messaging.smart;

import com.yahoo.platform.mobile.crt.Component;
import com.yahoo.platform.mobile.crt.dispatch.RTTask;
import com.yahoo.platform.mobile.push.Log;

final class TriggerTask extends RTTask {

    final SmartNotificationManager manager;
    final long[] ids;

    TriggerTask(SmartNotificationManager manager, Component component, Object[] args, long... ids) {
        super(component, args);
        this.manager = manager;
        this.ids = ids;
    }

    @Override
    public final void run() {
        // Ids are handled in array order, and an empty array does nothing.
        for (long id : ids) {
            SmartNotification notification = manager.storage.getNotification(id);
            if (Log.sLevel <= Log.DEBUG)
                Log.d("YSmartNotificationManager", "triggerSmartNotification(), post notification for payload " + notification.payload);
            manager.dispatcher.dispatchPost(notification, manager.postHandler);
        }
    }
}
