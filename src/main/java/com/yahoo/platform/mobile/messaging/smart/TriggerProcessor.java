package com.yahoo.platform.mobile.messaging.smart;

/**
 * Reads one kind of trigger from a smart notification; UNKNOWN when the notification has none of
 * its kind.
 */
interface TriggerProcessor {
    TriggerInfo getTriggerInfo(SmartNotification notification);
}
