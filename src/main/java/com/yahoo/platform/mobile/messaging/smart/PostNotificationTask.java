/*
 * Background task that delivers a triggered smart notification and then deletes its stored record.
 * When shouldNotify is set, it builds a system notification from the payload's alert body that
 * opens the app's launch activity. It runs through the manager's asyncExecute after
 * PostNotificationHandler queues it, and that handler always passes shouldNotify as true.
 */
package com.yahoo.platform.mobile.messaging.smart;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.yahoo.platform.mobile.crt.Component;
import com.yahoo.platform.mobile.crt.dispatch.RTTask;
import com.yahoo.platform.mobile.push.Log;

final class PostNotificationTask extends RTTask {

    final PostNotificationHandler handler;
    final boolean shouldNotify;
    final SmartNotification notification;

    PostNotificationTask(PostNotificationHandler handler, Component component, Object[] args,
            boolean shouldNotify, SmartNotification notification) {
        super(component, args);
        this.handler = handler;
        this.shouldNotify = shouldNotify;
        this.notification = notification;
    }

    @Override
    public final void run() {
        // The manager is reached through the handler, so the task uses the same context and
        // storage as the rest of the pipeline.
        SmartNotificationManager manager = handler.manager;
        if (shouldNotify) {
            String pkgName = manager.context.getPackageName();
            Intent launchIntent = manager.context.getPackageManager().getLaunchIntentForPackage(pkgName);
            // FLAG_UPDATE_CURRENT makes a later post with the same request code 0 reuse this
            // PendingIntent and replace its extras rather than create a second one.
            PendingIntent pendingIntent = PendingIntent.getActivity(manager.context, 0, launchIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            // Reads spsh.alert.body from the payload; the helper returns null if any level is
            // missing, so the fallback text below keeps the notification from having an empty
            // title.
            String alertBody = SmartNotificationManager.getSmartNotificationAlertBody(notification.payload);
            if (alertBody == null) {
                if (Log.sLevel <= Log.WARN)
                    Log.w("YSmartNotificationManager", "postSmartNotification(), null alert body");
                alertBody = "smart notificaiton";
            }
            Notification systemNotification = new NotificationCompat.Builder(manager.context)
                    .setTicker(alertBody).setContentTitle(alertBody)
                    .setSmallIcon(manager.context.getApplicationInfo().icon)
                    .setContentIntent(pendingIntent).setAutoCancel(true).build();
            NotificationManager nManager = (NotificationManager) manager.context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification id is fixed at 0, so each post replaces the previous smart
            // notification in the tray instead of adding another.
            nManager.notify(0, systemNotification);
        }
        if (Log.sLevel <= Log.DEBUG)
            Log.d("YSmartNotificationManager", "removeNotificationFromStorage(), remove the notification, notification ID is "
                    + notification.id);
        // Removal runs whether or not a notification was shown, so the record does not stay in
        // storage after it has fired.
        manager.storage.removeNotification(notification.id);
    }
}
