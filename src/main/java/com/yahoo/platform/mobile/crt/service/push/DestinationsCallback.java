/*
 * Delivers a destination listing and its PushErrorCode together in one call.
 */
package com.yahoo.platform.mobile.crt.service.push;

import java.util.List;

public interface DestinationsCallback {
    void onDestinations(List<Destination> destinations, PushErrorCode error);
}
