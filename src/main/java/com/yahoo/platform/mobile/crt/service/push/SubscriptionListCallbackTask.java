/*
 * Runnable posted to a Handler; it delivers a destination list and its error code together to a
 * DestinationsCallback on that handler's looper thread.
 */
package com.yahoo.platform.mobile.crt.service.push;

import java.util.List;

final class SubscriptionListCallbackTask implements Runnable {
    final DestinationsCallback cb;
    final List destinations;
    final PushErrorCode error;
    final RealTimeSubscriptionBase base;
    SubscriptionListCallbackTask(RealTimeSubscriptionBase base, DestinationsCallback cb, List destinations, PushErrorCode result) {
        this.base = base;
        this.cb = cb;
        this.destinations = destinations;
        this.error = result;
    }

    @Override
    public final void run() {
        // The list arrives as the same object the producer filled, with no copy made here.
        cb.onDestinations(destinations, error);
    }
}
