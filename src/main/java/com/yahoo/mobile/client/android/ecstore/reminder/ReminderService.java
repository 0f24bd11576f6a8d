/*
 * Runs reminder checks in the background and keeps one alarm armed per check type. A due check
 * runs its strategy, deletes its stored time and schedules the next one. A scheduling request only
 * fills in schedules that are missing. A stored check_schedule row makes a strategy's
 * isReminderNeeded return false, so each new time is written only after the old row is deleted.
 * After a reboot, stored future times are armed again, and past ones are replaced by a newly
 * computed time.
 */
package com.yahoo.mobile.client.android.ecstore.reminder;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.storage.ECReminderStorage;
import com.yahoo.mobile.client.android.ecstore.util.ECLog;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ReminderService extends IntentService {
    private static final String TAG = ReminderService.class.getSimpleName();

    /**
     * Keyed by check type. The alarm's check_type extra selects the entry, and a type with no
     * entry is ignored. Iteration order over the HashMap is not fixed.
     */
    private Map<ECReminderStorage.CheckType, IReminderStrategy> strategies = new HashMap<>();

    public ReminderService() {
        super(TAG);

        strategies.put(ECReminderStorage.CheckType.CHECK_VOUCHER_REMINDER, new VoucherReminderStrategy());
        strategies.put(ECReminderStorage.CheckType.CHECK_SHOPPING_CART_REMINDER, new ShoppingCartReminderStrategy());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            if ("schedule_next_check_if_required".equals(intent.getAction())) {
                // The flag is set only when ReminderAlarmReceiver forwards a boot broadcast.
                // scheduleNextCheck sends the same action without it.
                boolean isReboot = intent.getBooleanExtra("is_reboot", false);
                if (isReboot) {
                    final Calendar now = Calendar.getInstance();
                    try {
                        // Alarms do not survive a reboot, so each stored future time is armed
                        // again from the database rather than recomputed.
                        for (ECReminderStorage.CheckSchedule checkSchedule : ECReminderStorage.getInstance().getCheckSchedules()) {
                            // Example: a row for 18:30 read at 17:00 is armed for 18:30. Read at
                            // 19:00, it has passed, so a new time between 19:00 and 20:00 today is
                            // computed. The missed check itself is not run.
                            if (now.getTimeInMillis() < checkSchedule.scheduleTimestamp) {
                                setAlarm(checkSchedule.checkType, checkSchedule.scheduleTimestamp);
                            } else {
                                // the scheduled time has passed, drop it and schedule again
                                // The expired row goes before scheduleStrategy runs, since
                                // scheduleStrategy writes a new time only when isReminderNeeded
                                // returns true.
                                deleteCheckSchedule(checkSchedule.checkType);
                                IReminderStrategy strategy = strategies.get(checkSchedule.checkType);
                                if (strategy != null) {
                                    scheduleStrategy(checkSchedule.checkType, strategy, false);
                                }
                            }
                        }
                    } catch (ECReminderStorage.SQLiteNotAvailableException e) {
                        e.printStackTrace();
                        YCrashManager.handleSilentException(e);
                    }
                } else {
                    // scheduleStrategy writes only for types with no stored row, so existing
                    // schedules and their alarms are left untouched.
                    for (Map.Entry<ECReminderStorage.CheckType, IReminderStrategy> entry : strategies.entrySet()) {
                        scheduleStrategy(entry.getKey(), entry.getValue(), false);
                    }
                }
            } else {
                // A missing extra gives null, which the HashMap maps to no strategy, so the intent
                // is only completed.
                ECReminderStorage.CheckType checkType = (ECReminderStorage.CheckType) intent.getSerializableExtra("check_type");
                IReminderStrategy strategy = strategies.get(checkType);
                if (strategy != null) {
                    strategy.performCheck();
                    // The row of the check just run goes first, so isReminderNeeded can schedule
                    // the next one.
                    try {
                        deleteCheckSchedule(checkType);
                    } catch (ECReminderStorage.SQLiteNotAvailableException e) {
                        e.printStackTrace();
                        YCrashManager.handleSilentException(e);
                    }
                    // checkedNow=true moves the next time into tomorrow's 8am to 8pm window, even
                    // when the check ran before 8pm. If the delete above failed, the old row
                    // remains, isReminderNeeded returns false and nothing is scheduled.
                    scheduleStrategy(checkType, strategy, true);
                }
            }
            // Releases the wake lock taken by startWakefulService. It runs for every non-null
            // intent, whichever branch handled it.
            ReminderAlarmReceiver.completeWakefulIntent(intent);
        }
    }

    /** Deletes the stored time of checkType, so isReminderNeeded reports it unscheduled. */
    private static void deleteCheckSchedule(ECReminderStorage.CheckType checkType)
            throws ECReminderStorage.SQLiteNotAvailableException {
        try {
            // Rows are keyed by the enum ordinal, the same key scheduleStrategy writes. A null
            // openHelper raises NullPointerException, which is wrapped like an SQLite failure.
            ECReminderStorage.getInstance().openHelper.getWritableDatabase()
                    .delete("check_schedule", "check_type=?",
                            new String[]{String.valueOf(checkType.ordinal())});
        } catch (SQLiteException e) {
            throw new ECReminderStorage.SQLiteNotAvailableException(e);
        } catch (NullPointerException e) {
            throw new ECReminderStorage.SQLiteNotAvailableException(e);
        }
    }

    /**
     * Schedule the next check time if necessary.
     */
    public static void scheduleNextCheck() {
        // Sends no is_reboot extra, so the service takes the branch that fills in only missing
        // schedules.
        Context context = ECStoreApplication.getAppContext();
        Intent intent = new Intent(context, ReminderService.class);
        intent.setAction("schedule_next_check_if_required");
        context.startService(intent);
    }

    /**
     * The row is written before the alarm is set, so a failed write leaves no new alarm for that
     * type. That failure is only printed, not reported.
     */
    private void scheduleStrategy(ECReminderStorage.CheckType checkType, IReminderStrategy strategy, boolean checkedNow) {
        if (strategy.isReminderNeeded()) {
            Calendar time = Calendar.getInstance();
            long computedTime = strategy.computeNextTime(time, checkedNow);
            try {
                ECReminderStorage storage = ECReminderStorage.getInstance();
                try {
                    SQLiteDatabase db = storage.openHelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("check_type", checkType.ordinal());
                    values.put("schedule_timestamp", computedTime);
                    db.replace("check_schedule", null, values);
                } catch (SQLiteException e) {
                    throw new ECReminderStorage.SQLiteNotAvailableException(e);
                } catch (NullPointerException e) {
                    throw new ECReminderStorage.SQLiteNotAvailableException(e);
                }
                setAlarm(checkType, computedTime);
            } catch (ECReminderStorage.SQLiteNotAvailableException e) {
                e.printStackTrace();
            }
        }
    }

    private void setAlarm(ECReminderStorage.CheckType checkType, long computedTime) {
        Intent alarm_intent = new Intent(getApplicationContext(), ReminderAlarmReceiver.class);
        alarm_intent.setAction("com.yahoo.mobile.client.android.ecstore.REMINDER_ALARM");
        alarm_intent.putExtra("check_type", checkType);
        // one alarm per check type: the request code tells them apart
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), ReminderAlarmReceiver.REMINDER_ALARM_REQUEST_CODE + checkType.ordinal(), alarm_intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP takes wall-clock milliseconds, the same base as the Calendar times from
        // computeNextTime, and wakes the device.
        alarmManager.set(AlarmManager.RTC_WAKEUP, computedTime, pendingIntent);

        if (!ECStoreApplication.isProduction()) {
            Calendar computedCalendar = Calendar.getInstance();
            computedCalendar.setTimeInMillis(computedTime);
            ECLog.d(ReminderService.TAG, "schedule next daily check: " + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(computedCalendar.getTime()));
        }
    }
}
