package com.yahoo.platform.mobile.messaging.smart;

/**
 * Works out when a smart notification is to be shown.
 */
interface NotificationResolver {
    void resolve(SmartNotification notification, ProcessListener listener);
}
