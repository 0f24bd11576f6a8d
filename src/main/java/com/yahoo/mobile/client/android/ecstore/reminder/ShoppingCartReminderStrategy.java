/*
 * Decides when and whether to remind the user about items left in the shopping cart.
 * ReminderService calls isReminderNeeded and then computeNextTime, which picks a random moment
 * between 8am and 8pm. It calls performCheck when the alarm fires. A notification appears only
 * after a week without an app launch, and only when the cart holds items and the preference allows
 * it.
 */
package com.yahoo.mobile.client.android.ecstore.reminder;

import android.content.Context;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECCarts;
import com.yahoo.mobile.client.android.ecstore.models.ECNotification;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.storage.ECReminderStorage;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;

import java.util.Calendar;

public class ShoppingCartReminderStrategy implements IReminderStrategy {
    @Override
    public final boolean isReminderNeeded() {
        boolean shouldReminder = false;
        try {
            ECReminderStorage ecReminderStorage = ECReminderStorage.getInstance();
            // True only when no check_schedule row exists for the cart type. A storage failure
            // yields false, so nothing is scheduled on that pass.
            shouldReminder = !ecReminderStorage.isCheckScheduled(ECReminderStorage.CheckType.CHECK_SHOPPING_CART_REMINDER);
        } catch (ECReminderStorage.SQLiteNotAvailableException e) {
            e.printStackTrace();
        }
        return shouldReminder;
    }

    /**
     * Check shopping cart reminder at random time (8am to 8pm) everyday.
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

        // Compares hours only. From 20:00 through 23:59, or right after a check, the window moves
        // to tomorrow.
        if (now.get(Calendar.HOUR_OF_DAY) >= offTime.get(Calendar.HOUR_OF_DAY)
                || reminderCheckedNow) {
            // set to 8am and 8pm of next day
            onTime.add(Calendar.DAY_OF_MONTH, 1);
            offTime.add(Calendar.DAY_OF_MONTH, 1);
        }

        // from is the later of the window start and now. At 14:30 the window runs from 14:30 to
        // 20:00 today. At 06:00 it starts at 08:00 today. At 21:00, or after a check, it runs from
        // 08:00 to 20:00 tomorrow.
        long from = Math.max(onTime.getTimeInMillis(), currentTime.getTimeInMillis());
        long to = offTime.getTimeInMillis();

        // nextFloat lies in [0, 1), so the result falls from 'from' up to just before 'to'. At
        // 14:30, a draw of 0.5 gives about 17:15.
        return (long) ((to - from) * ViewUtils.getRandom().nextFloat() + from);
    }

    @Override
    public final void performCheck() {
        final Calendar today = Calendar.getInstance();
        long previousLaunchTime = PreferenceUtils.getPreviousAppLaunchTimeStamp();
        final Calendar weekAfterPreviousLaunch = Calendar.getInstance();
        weekAfterPreviousLaunch.setTimeInMillis(previousLaunchTime);
        weekAfterPreviousLaunch.add(Calendar.DAY_OF_MONTH, 7);
        // Proceeds once the last launch is at least seven days old. Example: a launch on Monday at
        // 10:00 allows checks from the next Monday at 10:00.
        if (!weekAfterPreviousLaunch.after(today)) {
            // The carts come back as a return value, so the fetch runs on the service's worker
            // thread. A null result or a null cart list counts as zero items.
            final ECCarts carts = ECStoreClient.getInstance().getCarts(true);
            final int numProducts;
            if (carts != null && carts.cart != null && carts.cart.size() >= 0) {
                numProducts = carts.getTotalItemQuantity(0);
            } else {
                numProducts = 0;
            }
            // A zero count suppresses both the notification and the tracking event, whatever the
            // preference says.
            if (numProducts != 0 && PreferenceUtils.isShoppingCartReminderEnabled()) {
                Context context = ECStoreApplication.getAppContext();
                final ECNotification notification = new ECNotification();
                notification.data.title = context.getString(R.string.common_shopping);
                notification.data.alert = context.getString(R.string.shopping_cart_reminder, numProducts);
                notification.data.type = ECNotification.NOTIFICATION_TYPE.TYPE_SHOPPINGCART;
                ViewUtils.showNotification(context, notification.toString());
                YI13NTracker.trackEvent("display_module", new ECEventParams("cart_reminders", null, null, null, null, 0, 0, null));
            }
        }
    }
}
