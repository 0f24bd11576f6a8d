package com.yahoo.platform.mobile.crt.service.push;

/**
 * Event types of subscriptions and destinations.
 */
public enum EventType {
    /**
     * The constant names feed the destinations' toString and therefore their hash codes. Renaming
     * a constant changes every hash.
     */
    USER,
    TOPIC,
    QUERY
}
