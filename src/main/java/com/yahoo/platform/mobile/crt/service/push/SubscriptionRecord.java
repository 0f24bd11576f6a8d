/*
 * Holds in final fields a destination, its server token (which may be null), and whether it counts
 * as subscribed.
 */
package com.yahoo.platform.mobile.crt.service.push;

final class SubscriptionRecord {
    public final Destination subscription;
    public final String token;
    public final boolean active;

    public SubscriptionRecord(Destination subscription, String token, boolean active) {
        this.subscription = subscription;
        this.token = token;
        this.active = active;
    }
}
