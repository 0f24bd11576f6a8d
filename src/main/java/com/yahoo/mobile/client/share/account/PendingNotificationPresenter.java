package com.yahoo.mobile.client.share.account;

import android.app.Activity;

/**
 * Presents a pending notification to the user.
 */
public interface PendingNotificationPresenter {

    /**
     * Show the pending notification.
     * @param activity caller's activity
     * @param message the notification's message, shown to the user
     * @param listener listener to be notified of the user's action
     */
    void show(Activity activity, String message, PendingNotificationPresenter$ActionListener listener);

    /**
     * Dismiss the notification.
     */
    void dismiss();
}
