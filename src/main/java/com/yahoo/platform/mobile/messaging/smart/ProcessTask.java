/*
 * Acts on the trigger info resolved for a stored notification. An UNKNOWN trigger type means the
 * payload could not be resolved, so the record is removed. Any other type has its trigger info
 * saved to storage first. For TIME triggers, a time of 0 marks an out-of-date notification, which
 * is removed; otherwise an RTC_WAKEUP alarm is set that fires TimeBasedSmartNotificationReceiver
 * with the notification id.
 */
package com.yahoo.platform.mobile.messaging.smart;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.yahoo.platform.mobile.crt.Component;
import com.yahoo.platform.mobile.crt.dispatch.RTTask;
import com.yahoo.platform.mobile.push.Log;

import org.json.JSONObject;

final class ProcessTask extends RTTask {

    final ProcessListenerImpl listener;
    final TriggerInfo triggerInfo;
    final SmartNotification notification;

    ProcessTask(ProcessListenerImpl listener, Component component, Object[] args,
            TriggerInfo triggerInfo, SmartNotification notification) {
        super(component, args);
        this.listener = listener;
        this.triggerInfo = triggerInfo;
        this.notification = notification;
    }

    @Override
    public final void run() {
        NotificationType triggerType = triggerInfo.triggerType;
        long id = notification.id;
        JSONObject payload = notification.payload;
        SmartNotificationManager manager = listener.manager;

        // UNKNOWN skips the trigger-info update entirely, because the record is deleted at once.
        if (triggerType == NotificationType.UNKNOWN) {
            // Remove notification from storage
            if (Log.sLevel <= Log.DEBUG)
                Log.d("YSmartNotificationManager", "removeNotificationFromStorage(), remove the notification, notification ID is "
                        + id);
            manager.storage.removeNotification(id);
            if (Log.sLevel <= Log.WARN)
                Log.w("YSmartNotificationManager", "onProcessSmartNotification(), failed to process smart notification, its payload is" + payload);
        } else {
            // Update trigger information
            manager.storage.updateTriggerInfo(id, triggerInfo);

            // Only time-based triggers are scheduled here; other known types are saved with their
            // trigger info and get no further action in this task.
            if (triggerType == NotificationType.TIME) {
                long triggerTime = triggerInfo.triggerTime;
                // A trigger time of 0 means the notification is out of date. Its trigger info was
                // already saved above, but the whole record is removed right after, and no alarm
                // is set.
                if (triggerTime == 0) {
                    if (Log.sLevel <= Log.DEBUG)
                        Log.d("YSmartNotificationManager", 
                                "onProcessSmartNotification(), time based notification, but notification is out of date. Its payload is "
                                        + payload);
                    if (Log.sLevel <= Log.DEBUG)
                        Log.d("YSmartNotificationManager",
                                "removeNotificationFromStorage(), remove the notification, notification ID is "
                                        + id);
                    manager.storage.removeNotification(id);
                    return;
                }

                if (Log.sLevel <= Log.DEBUG)
                    Log.d("YSmartNotificationManager", "onProcessSmartNotification(), time based notification, register alarm at "
                            + triggerTime + ". Its payload is "
                            + payload);

                // The action is set to the id string so each notification's Intent differs under
                // Intent.filterEquals. With the shared request code 0, extras alone would not keep
                // PendingIntents apart, and one notification's alarm would replace another's.
                Intent intent = new Intent(manager.context, TimeBasedSmartNotificationReceiver.class).setAction(
                        String.valueOf(id)).putExtra("notificationID", id);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(manager.context, 0, intent, 0);
                AlarmManager alarmMgr = (AlarmManager) manager.context.getSystemService(Context.ALARM_SERVICE);
                // RTC_WAKEUP reads triggerTime as wall-clock milliseconds since the epoch and
                // wakes the device. AlarmManager.set replaces any alarm with an equal
                // PendingIntent, so processing the same id again reschedules it rather than adding
                // a second alarm.
                alarmMgr.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
            }
        }
    }
}
