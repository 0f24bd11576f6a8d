package com.yahoo.platform.mobile.messaging.smart;

/**
 * A dispatcher's verdict on a smart notification.
 */
public enum PreHandleResult {
    RESULT_FORWARD
}
