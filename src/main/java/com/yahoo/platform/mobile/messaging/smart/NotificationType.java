package com.yahoo.platform.mobile.messaging.smart;

/**
 * Kinds of smart notification triggers; the name is stored with each notification.
 */
public enum NotificationType {
    UNKNOWN,
    TIME
}
