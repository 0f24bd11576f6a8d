/*
 * Shows an account's pending notification when the app comes to the foreground and dismisses it
 * when an activity stops. Both callbacks work through the shared PendingNotificationHandler,
 * reading its account manager and writing its handler and displayed flag. On foreground, the
 * pending yid leads to a stored JSON notification. If its time has run out, the notification is
 * cleared. Otherwise it is shown through the presenter and displayed is set, so the next
 * onActivityStop dismisses it and resets the flag.
 */
package com.yahoo.mobile.client.share.activity;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.yahoo.mobile.client.share.account.model.AuthNotificationInfo;

public class AppLifecycleHandler implements
        AppLifecycleCallbacks {
    private PendingNotificationHandler notificationHandler;

    /**
     * Keeps the handler whose fields both callbacks read and write, so show and dismiss act on the
     * same state.
     */
    public AppLifecycleHandler(PendingNotificationHandler handler) {
        notificationHandler = handler;
    }

    @Override
    public final void onApplicationForeground(Activity activity) {
        Log.d("AppLifecycleHandler", "onApplicationForeground() called");
        PendingNotificationHandler p = notificationHandler;
        // the pending notification is not shown over the authorization screen
        if (activity != null && !(activity instanceof AuthorizationActivity)) {
            // A null yid means no account has a pending notification, so nothing is shown.
            String yid = p.accountManager.getPendingNotificationYid();
            if (yid != null) {
                String notification = p.accountManager.getAccount(yid).getPendingNotification();
                if (notification != null) {
                    // Notifications that do not parse return null and are skipped without being
                    // cleared.
                    AuthNotificationInfo info = AuthNotificationInfo.fromJson(notification);
                    if (info != null) {
                        long remaining = PendingNotificationHandler.getRemainingTime(info.expiry);
                        // A remaining time of zero is treated as expired, so the stored
                        // notification is removed instead of shown.
                        if (remaining == 0L) {
                            PendingNotificationHandler.clearPendingNotification(p.accountManager, yid);
                        } else {
                            // clear the presenter once the notification runs out within the next minute
                            if (remaining < 60000L) {
                                // The handler is bound to the activity's main looper so the
                                // clearing task runs on the UI thread. For example, 45000 ms
                                // remaining posts the task 45 s later, while 120000 ms posts
                                // nothing.
                                p.handler = new Handler(activity.getMainLooper());
                                p.handler.postDelayed(new PendingNotificationHandler$ClearPendingNotificationPresenterTask(p,
                                        yid, p.accountManager), remaining);
                            }
                            p.accountManager.getPendingNotificationPresenter().show(activity, info.message,
                                    new PendingNotificationHandler.OpenAuthorizationListener(p, activity, yid, info));
                            // Records that the presenter is showing something, so onActivityStop
                            // knows a dismiss matches an earlier show.
                            p.displayed = true;
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onApplicationBackground() {
        Log.d("AppLifecycleHandler", "onApplicationBackground() called");
    }

    @Override
    public final void onActivityStop() {
        Log.d("AppLifecycleHandler", "onActivityStop() called");
        PendingNotificationHandler p = notificationHandler;
        // Without a prior show there is nothing to dismiss, so only a warning is logged.
        if (!p.displayed) {
            Log.w("PendingNotificationHandler",
                    "dismissPendingNotification called before displayPendingNotification");
        } else {
            p.accountManager.getPendingNotificationPresenter().dismiss();
            p.displayed = false;
        }
    }
}
