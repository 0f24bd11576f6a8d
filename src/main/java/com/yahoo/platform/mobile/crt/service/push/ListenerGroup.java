/*
 * Bundles a set of Destination objects with one LooperHolder; both references are stored as
 * passed.
 */
package com.yahoo.platform.mobile.crt.service.push;

import java.util.Set;

final class ListenerGroup {
    final Set<Destination> destinations;
    final LooperHolder holder;

    public ListenerGroup(
            final Set<Destination> l, final LooperHolder h) {
        destinations = l;
        holder = h;
    }
}
