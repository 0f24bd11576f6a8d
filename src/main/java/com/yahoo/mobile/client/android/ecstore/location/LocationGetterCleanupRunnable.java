/*
 * Given the LocationGetter as its argument, unregisters it from location updates and then reads
 * the best last-known location, whose result is discarded. A permission failure there is reported
 * silently.
 */
package com.yahoo.mobile.client.android.ecstore.location;

import com.yahoo.mobile.client.android.ecstore.ui.ECRunnable;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

class LocationGetterCleanupRunnable extends ECRunnable {

    protected LocationGetterCleanupRunnable() {
        super(null);
    }

    @Override
    public final void runWith(Object object) {
        LocationGetter locationGetter = (LocationGetter) object;
        locationGetter.locationManager.removeUpdates(locationGetter);
        
        try {
            locationGetter.getBestLastKnownLocation();
        } catch (SecurityException e) {
            YCrashManager.handleSilentException(e);
        }
    }
}
