package com.yahoo.platform.mobile.messaging.smart;

/**
 * Decides what happens to a smart notification before it is resolved, and delivers it when it is
 * due.
 */
interface NotificationDispatcher {
    void dispatchPreHandle(SmartNotification notification, PreHandleListener listener);

    void dispatchPost(SmartNotification notification, SmartNotificationListener listener);
}
