/*
 * Acts on the pre-handle verdict on the manager's executor. A forward result sends the
 * notification to the resolver, which reports back through the manager's process listener. Any
 * other result discards the stored notification.
 */
package com.yahoo.platform.mobile.messaging.smart;

import com.yahoo.platform.mobile.crt.Component;
import com.yahoo.platform.mobile.crt.dispatch.RTTask;
import com.yahoo.platform.mobile.push.Log;

final class PreHandleTask extends RTTask {

    final PreHandleListenerImpl listener;
    final SmartNotification notification;
    final PreHandleResult result;

    PreHandleTask(PreHandleListenerImpl listener, Component component, Object[] args, SmartNotification notification,
            PreHandleResult result) {
        super(component, args);
        this.listener = listener;
        this.notification = notification;
        this.result = result;
    }

    @Override
    public final void run() {
        if (Log.sLevel <= Log.DEBUG)
            Log.d("YSmartNotificationManager", "onPreHandle(), preHandleResult of notification " + notification.id + ", result is "+result.toString());
        SmartNotificationManager manager = listener.manager;
        // Only RESULT_FORWARD continues the pipeline; every other result falls through to
        // deletion.
        if (result == PreHandleResult.RESULT_FORWARD)
            manager.processor.resolve(notification, manager.processListener);
        else {
            if (Log.sLevel <= Log.DEBUG)
                Log.d("YSmartNotificationManager",
                        "removeNotificationFromStorage(), remove the notification, notification ID is "
                                + notification.id);
            // Removing the record here ends the pipeline, so this notification is never resolved,
            // scheduled or posted.
            manager.storage.removeNotification(notification.id);
        }
    }

}
