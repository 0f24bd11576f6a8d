package com.yahoo.platform.mobile.messaging.smart;

/**
 * Receives the dispatcher's verdict on a stored smart notification.
 */
interface PreHandleListener {
    void onPreHandle(SmartNotification notification, PreHandleResult result);
}
