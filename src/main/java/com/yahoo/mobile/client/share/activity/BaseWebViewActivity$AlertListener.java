package com.yahoo.mobile.client.share.activity;

/**
 * Told how the user left an alert of a web screen; each screen handles the cases it needs.
 */
public interface BaseWebViewActivity$AlertListener {
    /** the alert's button was pressed */
    default void onAction() {
    }

    /** the alert was cancelled with back */
    default void onCancel() {
    }

    /** the alert went away, however it was left */
    default void onAlertDismissed() {
    }
}
