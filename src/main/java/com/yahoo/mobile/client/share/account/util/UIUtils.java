package com.yahoo.mobile.client.share.account.util;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.yahoo.mobile.client.android.libs.account.R$drawable;

/**
 * Notifications of the account SDK.
 */
public class UIUtils {
    /** the tag of every account notification; the id is the yid's hash code */
    static final String NOTIFICATION_TAG = "account_auth_notification_tag";

    private UIUtils() {
    }

    public static void cancelNotification(Context context, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_TAG, id);
    }

    public static int getNotificationIcon(Context context) {
        return R$drawable.yahoo_account_notification_icon_key_white;
    }

    /**
     * @param imageUri the account image that the notification is about
     */
    public static void showNotification(Context context, int id, String imageUri, NotificationCompat.Builder builder) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_TAG, id,
                builder.build());
    }

    public static boolean isPushEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
