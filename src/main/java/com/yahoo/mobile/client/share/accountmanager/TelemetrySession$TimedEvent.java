package com.yahoo.mobile.client.share.accountmanager;

/**
 * Start and end times, in elapsedRealtime milliseconds, for one named step.
 */
class TelemetrySession$TimedEvent {
    long startTime;
    long endTime;
    boolean ended;
    private final String name;

    public TelemetrySession$TimedEvent(String name) {
        this.name = name;
        startTime = TelemetrySession.elapsedRealtime();
        // Initialize 0 length time for timed events that were not finished
        endTime = startTime;
        ended = false;
    }
}
