package com.yahoo.mobile.client.android.ecstore.reminder;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;

/**
 * The AlarmManager will send an Intent to this BroadcastReceiver. A PendingIntent will be used by AlarmManager to
 * specify what to do with the incoming intent.
 */
public class ReminderAlarmReceiver extends WakefulBroadcastReceiver {

    /**
     * String.hashCode is fixed by the Java spec, so this request code stays the same across runs
     * and reboots.
     */
    public static final int REMINDER_ALARM_REQUEST_CODE = "com.yahoo.mobile.client.android.ecstore.REMINDER_ALARM".hashCode();

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(ECStoreApplication.getAppContext(), ReminderService.class);
        if (intent != null) {
            if (intent.getExtras() != null) {
                // Copied so that check_type, set by ReminderService.setAlarm, reaches the service.
                service.putExtras(intent.getExtras());
            }
            if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
                // Alarms do not survive a reboot, so boot is turned into a reschedule request
                // flagged as a reboot.
                service.setAction("schedule_next_check_if_required");
                service.putExtra("is_reboot", true);
            }
        }
        // The wake lock taken here is held until the service calls completeWakefulIntent.
        startWakefulService(context, service);
    }
}
