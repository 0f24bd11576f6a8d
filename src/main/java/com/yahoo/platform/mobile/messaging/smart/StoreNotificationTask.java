/*
 * Entry point of the smart notification pipeline. It saves the payload, and when storage returns a
 * positive id, it wraps the payload in a SmartNotification and starts pre-handling through the
 * manager's dispatcher. Every later stage refers to the record by that id.
 */
package com.yahoo.platform.mobile.messaging.smart;

import com.yahoo.platform.mobile.crt.Component;
import com.yahoo.platform.mobile.crt.dispatch.RTTask;
import com.yahoo.platform.mobile.push.Log;

import org.json.JSONObject;

public final class StoreNotificationTask extends RTTask {

    final SmartNotificationManager manager;
    final JSONObject payload;

    public StoreNotificationTask(SmartNotificationManager manager, Component component, Object[] args,
            JSONObject payload) {
        super(component, args);
        this.manager = manager;
        this.payload = payload;
    }

    @Override
    public final void run() {
        long id = manager.storage.storeNotification(payload);
        // A non-positive id means storage failed; the payload is then dropped with only a warning
        // and is never dispatched.
        if (id > 0) {
            if (Log.sLevel <= Log.DEBUG)
                Log.d("YSmartNotificationManager", "doManageSmartNotification(), stored the notification, notification ID is "
                        + id);
            SmartNotification notification = new SmartNotification(id, payload);
            manager.dispatcher.dispatchPreHandle(notification, manager.preHandleListener);
        } else {
            if (Log.sLevel <= Log.WARN)
                Log.w("YSmartNotificationManager", "doManageSmartNotification(), failed to store the notification");
        }
    }
}
