/*
 * Kinds of tracking events. toString gives the short label that TrackingEvent.toJson writes under
 * "t", e.g. CLICK gives "cl" and PAGEVIEW gives "pv". The worker skips DUMMY events instead of
 * storing them, so their only effect is to end a wait on the queue.
 */
package com.yahoo.uda.yi13n;

public enum EventType {
    PAGEVIEW,
    EVENT,
    CLICK,
    LINKVIEWS,
    DUMMY,
    EXCEPTION,
    ORIENTATION_CHANGE,
    TELEMETRY;

    public final String toString() {
        String str = "";
        switch (this) {
            case PAGEVIEW:
                str = "pv";
                break;
            case EVENT:
                str = "ev";
                break;
            case CLICK:
                str = "cl";
                break;
            case LINKVIEWS:
                str = "lv";
                break;
            case DUMMY:
                str = "dummy";
                break;
            case EXCEPTION:
                str = "exception";
                break;
            case ORIENTATION_CHANGE:
                str = "orient_change";
                break;
            case TELEMETRY:
                str = "telemetry";
                break;
        }
        return str;
    }
}
