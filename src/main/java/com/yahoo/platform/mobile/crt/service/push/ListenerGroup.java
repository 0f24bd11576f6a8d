package com.yahoo.platform.mobile.crt.service.push;

import java.util.Set;

/**
 * Holds the given set and looper holder by reference, not copied.
 */
final class ListenerGroup {
    final Set<Destination> listeners;
    final LooperHolder handlers;

    public ListenerGroup(
            final Set<Destination> l, final LooperHolder h) {
        listeners = l;
        handlers = h;
    }
}
