package com.yahoo.uda.yi13n;

/**
 * Where a tracked event comes from; the value travels as the event's sequence number.
 */
public final class EventSource {
    public static final int DEFAULT = 1;
    public static final int DATABASE = 2;
    public static final int EXCEPTION = 3;
    public static final int CLICK_SOURCE = 4;

    private EventSource() {
    }
}
