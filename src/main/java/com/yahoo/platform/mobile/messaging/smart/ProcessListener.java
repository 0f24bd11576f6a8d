package com.yahoo.platform.mobile.messaging.smart;

/**
 * Receives the resolved trigger of a smart notification.
 */
interface ProcessListener {
    void onProcess(SmartNotification notification, TriggerInfo triggerInfo);
}
