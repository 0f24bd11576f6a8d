/*
 * Event for timed start and end markers. The caller sets startTime before logging the event, and
 * sampled defaults to true.
 */
package com.yahoo.mobile.client.android.snoopy;

import java.util.Map;

public class YSNTimedEvent extends YSNEvent {
    long startTime;
    boolean sampled = true;

    public YSNTimedEvent(YSNSnoopy.YSNEventType eventType, String category, long recordedDate,
                         Map<String, Object> params, boolean isUserInteraction) {
        super(eventType, category, recordedDate, params, null, isUserInteraction);
    }
}
