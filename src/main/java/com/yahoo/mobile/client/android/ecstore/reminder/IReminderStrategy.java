package com.yahoo.mobile.client.android.ecstore.reminder;

import java.util.Calendar;

/**
 * ReminderService keeps one instance per check type and calls isReminderNeeded before
 * computeNextTime when scheduling.
 */
public interface IReminderStrategy {

    /**
     * @return the reminder is needed or not.
     */
    public boolean isReminderNeeded();

    /**
     * @param now                current time
     * @param reminderCheckedNow whether reminder was checked just now.
     * @return the timestamp to check reminder next time.
     */
    public long computeNextTime(Calendar now, boolean reminderCheckedNow);

    /**
     * Check the reminder, showing appropriate notification and skipping notified reminders if necessary.
     */
    public void performCheck();
}
