package com.yahoo.platform.mobile.crt.service.push;

/**
 * Base class for the event subscription.
 */
public abstract class Subscription {
    final EventType type;
    final String key;

    /**
     * Constructor
     *
     * @param type event type.
     * @param value key for the subscription.
     */
    Subscription(EventType type, String value) {
        // An empty key is refused as well as null, so key is never empty on a built subscription.
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("Event type can not be null or empty");
        }
        this.type = type;
        this.key = value;
    }

    /**
     * These return null by default. UserSubscription overrides both.
     */
    String getCookie() {
        return null;
    }

    String getYid() {
        return null;
    }
}
