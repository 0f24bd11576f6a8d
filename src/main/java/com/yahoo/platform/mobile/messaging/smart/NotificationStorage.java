package com.yahoo.platform.mobile.messaging.smart;

import org.json.JSONObject;

import java.util.Map;

/**
 * Keeps smart notifications until they are shown.
 */
interface NotificationStorage {
    /** The new notification's id, or 0 or less when it could not be stored. */
    long storeNotification(JSONObject payload);

    boolean updateTriggerInfo(long id, TriggerInfo info);

    /** Notification id to trigger time, for every stored time-based notification. */
    Map<Long, Long> getScheduledTriggerTimes();

    SmartNotification getNotification(long id);

    boolean removeNotification(long id);
}
