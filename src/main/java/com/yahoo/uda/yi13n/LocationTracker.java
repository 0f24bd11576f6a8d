/*
 * Lazy singleton that connects a Google Play services location client and reports the device's
 * last known location when tracking is enabled and permissions allow. getInstance builds the
 * tracker, whose constructor runs initLocationServices on a worker thread when called from the
 * main thread. That method obtains the location and Wi-Fi managers and, only when Play services
 * and isLocationAvailable both pass, builds and connects the client; the outcome arrives through
 * the connection callbacks, and onConnected caches a first location. Because isLocationAvailable
 * is false until trackingEnabled is set, an initLocationServices call that runs before
 * enableTracking builds no client.
 */
package com.yahoo.uda.yi13n;

import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public final class LocationTracker implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Single shared tracker, created on the first getInstance call.
     */
    private static LocationTracker instance;
    /**
     * Runs initialization off the main thread; each tracker owns one such thread.
     */
    private ExecutorService executor;
    /**
     * Built once by initLocationServices and reused; null until setup passes every check.
     */
    GoogleApiClient apiClient;
    /**
     * Set only by onConnected, from the fused provider's last location; may stay null if none is
     * available.
     */
    Location lastLocation;
    LocationManager locationManager;
    /**
     * Gate checked by isLocationAvailable; set by enableTracking or written directly, since the
     * field is public.
     */
    public boolean trackingEnabled;
    WifiManager wifiManager;

    private LocationTracker() {
        this.locationManager = null;
        this.wifiManager = null;
        this.lastLocation = null;
        this.trackingEnabled = false;
        this.apiClient = null;
        this.executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("YI13NLocationInitThread-"));
        boolean mainThread;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mainThread = true;
        } else {
            mainThread = false;
        }
        // On the main thread, initialization is queued so the system service and Play services
        // checks don't run there; the constructor returns before setup finishes.
        if (mainThread) {
            try {
                this.executor.execute(new Runnable() {
                    public final void run() {
                        LocationTracker.this.initLocationServices();
                    }
                });
                return;
            } catch (RejectedExecutionException e) {
                if (Yi13nClient.getInstance().debugLogging) {
                    Log.d("YI13N", "Location Tracker initialization failed due to rejectedExecutionException: " + e.getMessage());
                    return;
                }
                return;
            }
        }
        initLocationServices();
    }

    /**
     * Can run more than once: the managers and client are created only while still null, and each
     * passing call calls connect() again.
     */
    final void initLocationServices() {
        if (this.locationManager == null) {
            this.locationManager = (LocationManager) Yi13nClient.getInstance().context.getSystemService("location");
        }
        if (this.wifiManager == null) {
            this.wifiManager = (WifiManager) Yi13nClient.getInstance().context.getSystemService("wifi");
        }
        // Without Play services the method returns silently; with them but without location
        // availability it logs and returns.
        if (AdIdProvider.isPlayServicesAvailable()) {
            if (isLocationAvailable()) {
                try {
                    if (this.apiClient == null) {
                        this.apiClient = new GoogleApiClient.Builder(Yi13nClient.getInstance().context).addApi(LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
                    }
                    // connect() is asynchronous; success or failure is reported later through
                    // onConnected or onConnectionFailed.
                    this.apiClient.connect();
                    return;
                } catch (Exception e) {
                    if (Yi13nClient.getInstance().debugLogging) {
                        Log.d("YI13N", "LocationTracker : Exception happened when trying to initialize the GP Location client : " + e.toString());
                        return;
                    }
                    return;
                }
            }
            Log.d("YI13N", "Location Tracker : not allowed to initialize googlePlay service");
        }
    }

    /**
     * Returns null unless location is available and the client is connected; any exception during
     * the lookup is logged and also yields null. Unlike onConnected, it does not update
     * lastLocation.
     */
    final Location getLastKnownLocation() {
        Location location = null;
        if (isLocationAvailable() && (this.apiClient == null ? false : this.apiClient.isConnected())) {
            try {
                location = LocationServices.FusedLocationApi.getLastLocation(this.apiClient);
            } catch (IllegalStateException e) {
                if (Yi13nClient.getInstance().debugLogging) {
                    Log.d("YI13N", "LocationTracker : location retrieval failed due to illegal state exception : " + e.toString());
                }
            } catch (Exception e) {
                if (Yi13nClient.getInstance().debugLogging) {
                    Log.d("YI13N", "LocationTracker : location retrieval failed due to exception : " + e.toString());
                }
            }
        }
        return location;
    }

    /**
     * Picks the more recent of two fixes by getTime(); a single non-null argument wins and two
     * nulls give null. Ties go to rhs: with both times 5000, rhs is returned.
     */
    static Location newerLocation(Location lhs, Location rhs) {
        Location result = null;
        if (lhs == null && rhs != null) {
            result = rhs;
        } else if (lhs != null && rhs == null) {
            result = lhs;
        } else if (lhs == null && rhs == null) {
            result = null;
        } else {
            if (lhs != null && rhs != null) {
                if (lhs.getTime() > rhs.getTime()) {
                    result = lhs;
                } else {
                    result = rhs;
                }
            }
        }
        return result;
    }

    /**
     * The method lock and the block lock are the same class monitor, so creation happens at most
     * once; the first call also starts initialization through the constructor.
     */
    public static synchronized LocationTracker getInstance() {
        LocationTracker locationTracker;
        synchronized (LocationTracker.class) {
            if (instance == null) {
                instance = new LocationTracker();
            }
            locationTracker = instance;
        }
        return locationTracker;
    }

    /**
     * True only when Wi-Fi state permission is granted, fine or coarse location is granted, and
     * the network or GPS provider is enabled. Each provider check is wrapped separately, so a
     * throw from one, including one from a null locationManager, just counts that provider as off.
     */
    private boolean hasLocationPermissions() {
        boolean hasPerm = false;
        Yi13nClient client = Yi13nClient.getInstance();
        boolean networkLocationAvailable = false;
        try {
            networkLocationAvailable = this.locationManager.isProviderEnabled("network");
        } catch (RuntimeException e) {
        }
        boolean gpsLocationAvailable = false;
        try {
            gpsLocationAvailable = this.locationManager.isProviderEnabled("gps");
        } catch (RuntimeException e) {
        }
        try {
            int fine = client.context.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION");
            int coarse = client.context.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION");
            int state = client.context.checkCallingOrSelfPermission("android.permission.ACCESS_WIFI_STATE");
            if (state == PackageManager.PERMISSION_GRANTED) {
                if (fine == PackageManager.PERMISSION_GRANTED || coarse == PackageManager.PERMISSION_GRANTED) {
                    if (networkLocationAvailable || gpsLocationAvailable) {
                        hasPerm = true;
                    }
                }
            }
        } catch (RuntimeException e) {
        }
        return hasPerm;
    }

    /**
     * Needs fine or coarse permission plus an enabled network provider; Wi-Fi state permission is
     * not required here, and any RuntimeException reads as false.
     */
    final boolean canUseNetworkLocation() {
        boolean canUse = false;
        Yi13nClient client = Yi13nClient.getInstance();
        try {
            int fine = client.context.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION");
            int coarse = client.context.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION");
            if ((fine == PackageManager.PERMISSION_GRANTED || coarse == PackageManager.PERMISSION_GRANTED) && this.locationManager.isProviderEnabled("network")) {
                canUse = true;
            }
        } catch (RuntimeException e) {
        }
        return canUse;
    }

    /**
     * Stricter than the network check: only fine permission counts, and the passive provider must
     * be enabled.
     */
    final boolean canUsePassiveLocation() {
        boolean canUse = false;
        Yi13nClient client = Yi13nClient.getInstance();
        try {
            if (client.context.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED && this.locationManager.isProviderEnabled("passive")) {
                canUse = true;
            }
        } catch (RuntimeException e) {
        }
        return canUse;
    }

    public final boolean isLocationAvailable() {
        // Requires a Wi-Fi manager, tracking enabled and at least one of locationManager or
        // apiClient, then the permission check; the field checks short-circuit before any
        // permission call.
        return !((this.locationManager == null && this.apiClient == null) || this.wifiManager == null || !this.trackingEnabled) && hasLocationPermissions();
    }

    @Override
    public final void onConnectionFailed(ConnectionResult result) {
        if (Yi13nClient.getInstance().debugLogging) {
            Log.d("YI13N", "LocationTracker : Location Client's connection failed");
        }
    }

    @Override
    public final void onConnected(Bundle connectionHint) {
        if (Yi13nClient.getInstance().debugLogging) {
            Log.d("YI13N", "LocationTracker : Location Client's connection happened successfully");
        }
        try {
            // Caches the fix available at connection time; later fixes come only from
            // getLastKnownLocation, which doesn't store them.
            this.lastLocation = LocationServices.FusedLocationApi.getLastLocation(this.apiClient);
        } catch (IllegalStateException e) {
            if (Yi13nClient.getInstance().debugLogging) {
                Log.d("YI13N", "LocationTracker : location retrieval failed due to illegal state exception : " + e.toString());
            }
        } catch (Exception e) {
            if (Yi13nClient.getInstance().debugLogging) {
                Log.d("YI13N", "LocationTracker : location retrieval failed due to exception : " + e.toString());
            }
        }
    }

    @Override
    public final void onConnectionSuspended(int cause) {
        if (Yi13nClient.getInstance().debugLogging) {
            Log.d("YI13N", "LocationTracker : Location Client's connection dropped");
        }
    }

    /**
     * Only flips the flag; it does not start initialization, so setup that already ran with
     * tracking off is not redone here.
     */
    protected final synchronized void enableTracking() {
        this.trackingEnabled = true;
    }
}
