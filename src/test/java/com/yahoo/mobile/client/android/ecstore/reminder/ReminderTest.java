/*
 * Drives the reminder flow by hand: signing in makes the app start ReminderService, whose work the
 * helper runs synchronously, and the alarms it arms are then found by their check_type extra. The
 * voucher alarm is fired by calling its receiver directly. The test then checks the notification,
 * the next day's alarm and the stored schedule, clears all alarms and sends a boot broadcast to
 * see them armed again. runStartedServices has to follow each step that starts the service, since
 * Robolectric only records started services and does not run them.
 */
package com.yahoo.mobile.client.android.ecstore.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.ShopTests;
import com.yahoo.mobile.client.android.ecstore.storage.ECReminderStorage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

@RunWith(ECStoreTestRunner.class)
public class ReminderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    @After
    public void tearDown() throws Exception {
        ShopTests.signOut();
    }

    /** Runs the reminder service on the intents started since the last call. */
    private void runStartedServices() {
        Intent started;
        // getNextStartedService removes each recorded intent as it returns it, so the loop drains
        // the queue; intents for other services are dropped.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (ReminderService.class.getName().equals(started.getComponent().getClassName())) {
                // Calling onHandleIntent directly runs the check on this thread, so its alarms and
                // notifications exist when the helper returns.
                Robolectric.buildService(ReminderService.class, started).create().get().onHandleIntent(started);
            }
        }
    }

    /** The armed alarm of a check type, or null. */
    private ShadowAlarmManager.ScheduledAlarm alarmOf(ECReminderStorage.CheckType type) {
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms()) {
            // Matches on the check_type extra saved in the alarm's PendingIntent and returns the
            // first such alarm.
            if (type.equals(shadowOf(a.operation).getSavedIntent().getSerializableExtra("check_type"))) {
                return a;
            }
        }
        return null;
    }

    /**
     * The app's start arms a check per reminder; the voucher check tells of the unused vouchers
     * that end within a week and arms the next day's check. A reboot arms the checks again.
     */
    @Test
    public void voucherCheckNotifiesOfVouchersEndingThisWeekAndBootReArmsTheChecks() throws Exception {
        ShopTests.signIn();
        runStartedServices();
        ShadowAlarmManager.ScheduledAlarm voucher = alarmOf(ECReminderStorage.CheckType.CHECK_VOUCHER_REMINDER);
        assertNotNull(voucher);
        assertNotNull(alarmOf(ECReminderStorage.CheckType.CHECK_SHOPPING_CART_REMINDER));

        // the fired one-shot alarm is gone, as on a device
        Intent fired = shadowOf(voucher.operation).getSavedIntent();
        // Without this cancel, alarmOf would still find the fired alarm, and the later check for a
        // newly armed one could pass with nothing new armed.
        alarms.cancel(voucher.operation);
        // Handing the saved intent to the receiver stands for the alarm firing; the receiver
        // starts the service, which the next call runs.
        new ReminderAlarmReceiver().onReceive(app, fired);
        runStartedServices();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("1 of your vouchers expire within a week", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        ShadowAlarmManager.ScheduledAlarm next = alarmOf(ECReminderStorage.CheckType.CHECK_VOUCHER_REMINDER);
        assertNotNull("no next check armed", next);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 8);
        tomorrow.set(Calendar.MINUTE, 0);
        tomorrow.set(Calendar.SECOND, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);
        // The lower bound is 08:00:00.000 tomorrow: run at 15:30 on the 10th, the new alarm must
        // be at or after 08:00 on the 11th.
        assertTrue(next.triggerAtTime >= tomorrow.getTimeInMillis());
        boolean stored = false;
        for (ECReminderStorage.CheckSchedule row : ECReminderStorage.getInstance().getCheckSchedules()) {
            if (row.checkType == ECReminderStorage.CheckType.CHECK_VOUCHER_REMINDER) {
                // The stored schedule row must hold the very time the alarm was armed for.
                assertEquals(next.triggerAtTime, row.scheduleTimestamp);
                stored = true;
            }
        }
        assertTrue(stored);

        // Clearing every alarm, and checking that the voucher one is gone, shows that the alarms
        // found next come from the boot broadcast.
        alarms.cancelAll();
        assertNull(alarmOf(ECReminderStorage.CheckType.CHECK_VOUCHER_REMINDER));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        runStartedServices();
        assertNotNull(alarmOf(ECReminderStorage.CheckType.CHECK_VOUCHER_REMINDER));
        assertNotNull(alarmOf(ECReminderStorage.CheckType.CHECK_SHOPPING_CART_REMINDER));
    }
}
