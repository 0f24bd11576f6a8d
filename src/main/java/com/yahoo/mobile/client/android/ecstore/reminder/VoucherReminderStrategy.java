/*
 * Reminds the user about unused vouchers that expire within the next seven days. Scheduling works
 * as in the cart strategy: isReminderNeeded is true only without a stored schedule, and
 * computeNextTime picks a random moment between 8am and 8pm. performCheck fetches vouchers in the
 * expiry window and splits their ids into used and unused. It then deletes the sent_reminder
 * records of used ids. It notifies about the unused ids that filterUnsentReminders returns and
 * records those ids as sent.
 */
package com.yahoo.mobile.client.android.ecstore.reminder;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECNotification;
import com.yahoo.mobile.client.android.ecstore.models.ECVoucher;
import com.yahoo.mobile.client.android.ecstore.models.ECVouchers;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.search.ECSearchDataModel;
import com.yahoo.mobile.client.android.ecstore.storage.ECReminderStorage;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VoucherReminderStrategy implements IReminderStrategy {
    @Override
    public final boolean isReminderNeeded() {
        boolean shouldReminder = false;
        try {
            ECReminderStorage ecReminderStorage = ECReminderStorage.getInstance();
            // A storage failure is printed and yields false, so the service schedules no voucher
            // check on that pass.
            shouldReminder = !ecReminderStorage.isCheckScheduled(ECReminderStorage.CheckType.CHECK_VOUCHER_REMINDER);
        } catch (ECReminderStorage.SQLiteNotAvailableException e) {
            e.printStackTrace();
        }
        return shouldReminder;
    }

    /**
     * Check voucher reminder at random time (8am to 8pm) each day.
     * Adjust time based on previous and current time, simply, if now passes 8pm, check next day, otherwise, check today.
     *
     * @param now                current time.
     * @param reminderCheckedNow whether reminder was just checked.
     * @return the timestamp when reminder should be checked next time.
     */
    @Override
    public final long computeNextTime(Calendar now, boolean reminderCheckedNow) {
        final Calendar onTime;
        final Calendar offTime;
        final Calendar currentTime;

        // skip to 8am today
        onTime = Calendar.getInstance();
        onTime.setTimeInMillis(now.getTimeInMillis());
        onTime.set(Calendar.HOUR_OF_DAY, 8);
        onTime.set(Calendar.MINUTE, 0);
        onTime.set(Calendar.SECOND, 0);
        onTime.set(Calendar.MILLISECOND, 0);

        // skip to 8pm today
        offTime = Calendar.getInstance();
        offTime.setTimeInMillis(now.getTimeInMillis());
        offTime.set(Calendar.HOUR_OF_DAY, 20);
        offTime.set(Calendar.MINUTE, 0);
        offTime.set(Calendar.SECOND, 0);
        offTime.set(Calendar.MILLISECOND, 0);

        currentTime = Calendar.getInstance();
        currentTime.setTimeInMillis(now.getTimeInMillis());

        // Only the hour is compared. 20:00 through 23:59 counts as past the window, as does a
        // check that has just run.
        if (now.get(Calendar.HOUR_OF_DAY) >= offTime.get(Calendar.HOUR_OF_DAY)
                || reminderCheckedNow) {
            // set to 8am and 8pm of next day
            onTime.add(Calendar.DAY_OF_MONTH, 1);
            offTime.add(Calendar.DAY_OF_MONTH, 1);
        }

        // Example: at 09:15 the window runs from 09:15 to 20:00 today. At 07:00 it starts at 08:00
        // today. At 22:00 it runs from 08:00 to 20:00 tomorrow. from stays below to, because from
        // 20:00 on the window has already moved a day ahead.
        long from = Math.max(onTime.getTimeInMillis(), currentTime.getTimeInMillis());
        long to = offTime.getTimeInMillis();

        // The span is multiplied by a float in [0, 1) and added to from. For example, a 10-hour
        // span and a draw of 0.25 land 2.5 hours after from.
        return (long) ((to - from) * ViewUtils.getRandom().nextFloat() + from);
    }

    @Override
    public final void performCheck() {
        final Calendar today = Calendar.getInstance();
        final ECSearchDataModel searchDataModel = new ECSearchDataModel();
        // The query covers vouchers expiring from now to seven days ahead, as millisecond
        // timestamps.
        searchDataModel.expiredTimeStart = today.getTimeInMillis();
        // today is reused after the start is read, so the end is the same moment seven days later.
        // For example, a start of Tuesday 12:00 gives an end of the next Tuesday at 12:00.
        today.add(Calendar.DAY_OF_MONTH, 7);
        searchDataModel.expiredTimeEnd = today.getTimeInMillis();
        final ECVouchers vouchers = ECStoreClient.getInstance().getVouchers(searchDataModel);
        // When the fetch fails or returns no vouchers, storage is left unchanged and nothing is
        // shown.
        if (vouchers != null && vouchers.vouchers != null && !vouchers.vouchers.isEmpty()) {
            final Set<String> unusedVoucherIds = new HashSet<>();
            final Set<String> usedVoucherIds = new HashSet<>();

            for (final ECVoucher voucher : vouchers.vouchers) {
                // Every status other than UNUSED goes into the used set.
                if (voucher.getVoucherStatus() != ECVoucher.VoucherStatus.UNUSED) {
                    usedVoucherIds.add(voucher.id);
                } else {
                    unusedVoucherIds.add(voucher.id);
                }
            }

            try {
                // clear ids which are no longer unused so they will not be filtered below
                ECReminderStorage storage = ECReminderStorage.getInstance();
                ECReminderStorage.ReminderType reminderType = ECReminderStorage.ReminderType.VOUCHER_REMINDER;
                try {
                    SQLiteDatabase db = storage.openHelper.getWritableDatabase();
                    // One placeholder is built per used id. Two used ids give "reminder_type=? AND
                    // reminder_id IN (?,?)" with arguments [type ordinal, id1, id2]. The type
                    // comes first to match the first placeholder, and the order of ids inside IN
                    // does not matter.
                    String[] placeholders = new String[usedVoucherIds.size()];
                    Arrays.fill(placeholders, "?");
                    StringBuilder whereClause = new StringBuilder();
                    whereClause.append("reminder_type=? AND reminder_id IN (").append(TextUtils.join(",", placeholders)).append(")");
                    List<String> whereArgs = new ArrayList<>();
                    whereArgs.add(String.valueOf(reminderType.ordinal()));
                    whereArgs.addAll(usedVoucherIds);
                    db.delete("sent_reminder", whereClause.toString(),
                            whereArgs.toArray(new String[whereArgs.size()]));
                } catch (SQLiteException e) {
                    throw new ECReminderStorage.SQLiteNotAvailableException(e);
                } catch (NullPointerException e) {
                    throw new ECReminderStorage.SQLiteNotAvailableException(e);
                }

                ECReminderStorage.getInstance();
                // Only unused ids reach the filter. Its result sets both the count in the
                // notification and the ids saved as sent.
                Set<String> voucherIdsToNotify = ECReminderStorage.filterUnsentReminders(unusedVoucherIds);
                if (!voucherIdsToNotify.isEmpty()) {
                    final int numVouchers;
                    try {
                        numVouchers = voucherIdsToNotify.size();
                        // When the preference is off, no notification appears. The ids are still
                        // saved below, just as when one is shown.
                        if (PreferenceUtils.isVoucherReminderEnabled()) {
                            // show notification
                            Context context = ECStoreApplication.getAppContext();
                            final ECNotification notification = new ECNotification();
                            notification.data.title = context.getString(R.string.common_shopping);
                            // The count covers only the ids notified now, not every unused voucher
                            // in the window.
                            notification.data.alert = context.getString(R.string.n_voucher_reminder, numVouchers);
                            notification.data.type = ECNotification.NOTIFICATION_TYPE.TYPE_VOUCHER;
                            ViewUtils.showNotification(context, notification.toString());
                        }

                        // save notified ids
                        ECReminderStorage.getInstance().saveSentReminders(ECReminderStorage.ReminderType.VOUCHER_REMINDER, voucherIdsToNotify);
                    } catch (ECReminderStorage.SQLiteNotAvailableException e) {
                        e.printStackTrace();
                        YCrashManager.handleSilentException(e);
                    }
                }
            } catch (ECReminderStorage.SQLiteNotAvailableException e) {
                e.printStackTrace();
                YCrashManager.handleSilentException(e);
            }
        }
    }
}
