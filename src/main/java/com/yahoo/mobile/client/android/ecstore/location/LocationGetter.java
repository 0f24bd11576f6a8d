/*
 * Singleton that obtains the device location on demand. requestLocation registers itself as
 * listener for each enabled GPS or network provider on a private HandlerThread and blocks the
 * caller for three seconds. During that time onLocationChanged keeps the newest fix in a volatile
 * field. It then unregisters and returns the newest of that fix and the providers' cached fixes,
 * via getBestLastKnownLocation. hasValidLocation and isAnyProviderEnabled only read provider state
 * and cached fixes.
 */
package com.yahoo.mobile.client.android.ecstore.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.HandlerThread;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.util.ECLog;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

/**
 * LocationGetter loads users' current location
 */
public class LocationGetter implements LocationListener {

    public interface IRequestLocation {
    }

    /** Minimum time in milliseconds for location updates */
    private final long minTime = 0;

    /** Minimum distance in meter for location updates */
    private final float minDistance = 0;

    /** Time between location upates in milliseconds */
    private final long updateInterval = 1000 * 3;

    private final static String TAG = LocationGetter.class.getSimpleName();
    
    private Context context;

    /**
     * Package-private so LocationGetterCleanupRunnable can unregister this listener directly.
     */
    LocationManager locationManager;

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private volatile static LocationGetter instance = null;

    /**
     * Thread whose looper delivers location updates, so a blocked caller's looper is not needed.
     */
    private final HandlerThread updateThread;
    
    /**
     * Newest fix reported to onLocationChanged; it is written on updateThread and read by
     * getBestLastKnownLocation on the caller's thread, hence volatile.
     */
    private volatile Location lastLocation = null;

    /**
     * Constructor
     */
    private LocationGetter() {
        // The application context outlives any screen, which suits a singleton that is never
        // released.
        this.context = ECStoreApplication.getAppContext();
        this.locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // Started once here and kept for the singleton's lifetime; requestLocation hands its
        // looper to every registration.
        this.updateThread = new HandlerThread(TAG);
        this.updateThread.start();
    }

    /**
     * static method for receiving LocationGetter instance
     * @return LocationGetter instance
     */
    public static LocationGetter getInstance() {
        // double check locking
        if (instance == null) {
            synchronized (LocationGetter.class) {
                if (instance == null) {
                    instance = new LocationGetter();
                }
            }
        }

        return instance;
    }

    /**
     * Returns null when neither provider is enabled; otherwise it always waits the full interval
     * before answering, so callers such as LocationService run it off the main thread.
     */
    public final Location requestLocation() {
        Location location = null;

        if (isAnyProviderEnabled() == true && locationManager.getAllProviders() != null) {
            // Requests single location updates from the specified provider,
            // register listener
            if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)
                    && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // Callbacks run on updateThread's looper, so fixes still arrive while the calling
                // thread sits in the wait below.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime,
                        minDistance, this, updateThread.getLooper());
            }

            // GPS and network can both be registered at once; both feed the same
            // onLocationChanged, which keeps whichever fix is newer.
            if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)
                    && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime,
                        minDistance, this, updateThread.getLooper());
            }

            // waiting for updateInterval
            Object waitLock = new Object();
            // Nothing ever notifies this private lock, so the wait is a plain timed pause of
            // updateInterval (3000 ms); an interrupt only ends it early.
            synchronized (waitLock) {
                try {
                    waitLock.wait(updateInterval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // stop listening for updates
            locationManager.removeUpdates(this);

            // get best location from all providers that exists in allProviders
            location = getBestLastKnownLocation();
        }

        return location;
    }

    /**
     * A cached fix with latitude or longitude exactly 0.0 is treated as invalid, as is a missing
     * fix or no enabled provider.
     */
    public final boolean hasValidLocation() {
        boolean hasValidLocation = false;

        if (isAnyProviderEnabled() == true) {
            Location location = null;

            try {
                location = getBestLastKnownLocation();
            } catch (SecurityException e) {
                // A permission failure is reported silently and the result stays false.
                YCrashManager.handleSilentException(e);
            }
         
            if (location != null && location.getLatitude() != 0.0 && location.getLongitude() != 0.0) {
                hasValidLocation = true;
            }
        }

        return hasValidLocation;
    }

    public final boolean isAnyProviderEnabled() {
        boolean gpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        return gpsProviderEnabled || networkProviderEnabled;
    }

    /**
     * Starts from the fix recorded by onLocationChanged and replaces it with a provider's cached
     * fix only when that one has a strictly later time. For example, with a recorded fix at time
     * 1000, GPS at 2000 and network at 1500, the GPS fix wins. The local lastLocation shadows the
     * field.
     */
    public final Location getBestLastKnownLocation() {
        Location location = lastLocation;
        Location lastLocation = null;

        boolean gpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (gpsProviderEnabled == true) {
            lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (lastLocation != null && (location == null || lastLocation.getTime() > location.getTime())) {
                location = lastLocation;
            }
        }

        if (networkProviderEnabled == true) {
            lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (lastLocation != null && (location == null || lastLocation.getTime() > location.getTime())) {
                location = lastLocation;
            }
        }

        return location;
    }

    @Override
    public void onLocationChanged(Location location) {
        ECLog.logDebug(TAG, "onLocationChanged: location = " + location);
        // Only a strictly newer fix replaces the stored one; an equal time keeps the earlier fix.
        if (location != null && (lastLocation == null || lastLocation.getTime() < location.getTime())) {
        	lastLocation = location;
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        ECLog.logDebug(TAG, "onStatusChanged: provider = " + provider + ", status = " + status);
    }

    @Override
    public void onProviderEnabled(String provider) {
        ECLog.logDebug(TAG, "onProviderEnabled: provider = " + provider);
    }

    @Override
    public void onProviderDisabled(String provider) {
        ECLog.logDebug(TAG, "onProviderDisabled: provider = " + provider);
    }
}
