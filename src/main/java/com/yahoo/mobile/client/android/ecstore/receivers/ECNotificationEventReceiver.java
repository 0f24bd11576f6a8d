/*
 * Cancels one of the app's notifications when a broadcast with the notification-deleted action
 * arrives. It acts only when intent_type is NOTIFICATION and the content parses into a
 * notification whose data has a type. The id to cancel comes from the "notification_id" extra.
 */
package com.yahoo.mobile.client.android.ecstore.receivers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecstore.ECConstants$IntentType;
import com.yahoo.mobile.client.android.ecstore.models.ECNotification;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

public class ECNotificationEventReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && "com.yahoo.mobile.client.android.ecstore.ACTION_NOTIFICATION_DELETED".equals(intent.getAction()) && ECConstants$IntentType.NOTIFICATION.name().equals(intent.getStringExtra("intent_type"))) {
            String notificationContent = intent.getStringExtra("intent_content");
            // Tries the first format; when parse returns null, parseArgument is tried on the same
            // string.
            ECNotification notification = ECNotification.parse(notificationContent);
            if (notification == null) {
                notification = ECNotification.parseArgument(notificationContent, ECNotification.class);
            }
            if (notification != null && notification.data != null && notification.data.type != null && intent != null && intent.getExtras() != null) {
                // The id arrives as a string extra, and it is null when absent, which skips the
                // cancel.
                String notificationId = intent.getExtras().getString("notification_id", null);
                if (!TextUtils.isEmpty(notificationId)) {
                    // The id must be a decimal int: "42" cancels notification 42, while "abc" or a
                    // value beyond int range throws, is reported silently, and cancels nothing.
                    try {
                        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(Integer.parseInt(notificationId));
                    } catch (NumberFormatException e) {
                        YCrashManager.handleSilentException(e);
                    }
                }
            }
        }
    }
}
