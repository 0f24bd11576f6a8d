package com.yahoo.platform.mobile.crt.service.push;

/**
 * Base class for the event destination.
 */
public abstract class Destination {
    final EventType type;
    final String key;

    /**
     * Constructor
     *
     * @param type event type for destination.
     * @param value key for the destination.
     */
    Destination(EventType type, String value) {
        // This applies the same non-empty key rule as Subscription. type and key are final, so
        // subclasses can base equals and hashCode on them.
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("Event type can not be null or empty");
        }
        this.type = type;
        this.key = value;
    }

    public final EventType getType() {
        return type;
    }

    public String getCookie() {
        return null;
    }

    public String getYid() {
        return null;
    }

    /**
     * UserDestination returns an empty string here when built without a topic.
     */
    public abstract String getTopic();
}
