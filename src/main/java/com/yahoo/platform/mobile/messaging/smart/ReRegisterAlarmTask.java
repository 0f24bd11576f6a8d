/*
 * Restores the alarms of stored time-based notifications, because AlarmManager alarms do not
 * survive a device reboot. It reads the map of notification id to trigger time from storage and
 * registers one RTC_WAKEUP alarm per entry. Each alarm is built the same way as in ProcessTask, so
 * it matches the same PendingIntent.
 */
package com.yahoo.platform.mobile.messaging.smart;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.yahoo.platform.mobile.crt.Component;
import com.yahoo.platform.mobile.crt.dispatch.RTTask;
import com.yahoo.platform.mobile.push.Log;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

final class ReRegisterAlarmTask extends RTTask {

    final SmartNotificationManager manager;

    ReRegisterAlarmTask(SmartNotificationManager manager, Component component, Object... args) {
        super(component, args);
        this.manager = manager;
    }

    @Override
    public final void run() {
        if (Log.sLevel <= Log.DEBUG)
            Log.d("YSmartNotificationManager", "reRegisterAlarmAfterReboot()");
        Map<Long, Long> scheduledNotifications = manager.storage.getScheduledTriggerTimes();
        Set<Entry<Long, Long>> entrySet = scheduledNotifications.entrySet();
        // An empty map registers nothing. A trigger time already in the past makes AlarmManager
        // fire that alarm right away, which posts the notification as soon as the device is back
        // up.
        for (Entry<Long, Long> item : entrySet) {
            long notificationID = item.getKey();
            long triggerTime = item.getValue();
            // The id is used both as the action and as the notificationID extra, as in
            // ProcessTask, so a re-registered alarm replaces an existing one for that id instead
            // of duplicating it.
            Intent intent = new Intent(manager.context, TimeBasedSmartNotificationReceiver.class).setAction(
                    String.valueOf(notificationID)).putExtra("notificationID",
                    notificationID);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(manager.context, 0, intent, 0);
            AlarmManager alarmMgr = (AlarmManager) manager.context.getSystemService(Context.ALARM_SERVICE);
            alarmMgr.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
            if (Log.sLevel <= Log.DEBUG)
                Log.d("YSmartNotificationManager", "reRegisterAlarmAfterReboot(), register notificationID " + notificationID
                        + " triggerTime " + triggerTime);
        }
    }
}
