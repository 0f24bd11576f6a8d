/*
 * Resolves and caches the device advertising ID and its limit-ad-tracking flag from Google Play
 * services, in static state shared by all callers. requestAdId is the entry point: on the main
 * thread it hands resolveAdId to a single worker thread, elsewhere it resolves on the caller's
 * thread, and either way the callback gets the string. resolveAdId and fetchAdInfo update adInfo,
 * advertisingId and limitAdTracking under one lock, while getAdId and isLimitAdTrackingEnabled
 * read the cached values without blocking. isPlayServicesAvailable is also used by LocationTracker
 * to gate its setup.
 */
package com.yahoo.uda.yi13n;

import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public final class AdIdProvider {
    /**
     * Last Info returned by the client library; stays null until a fetch returns one, and a fetch
     * that throws leaves the previous object in place.
     */
    private static volatile AdvertisingIdClient.Info adInfo = null;
    /**
     * Cached ID read by getAdId and by the rejected-execution fallback; fetchAdInfo copies getId()
     * into it as is, so it can hold null.
     */
    private static volatile String advertisingId = "";
    /**
     * Reflects the last fetch that returned Info; stays false before any such fetch.
     */
    private static volatile boolean limitAdTracking = false;
    /**
     * Serializes fetches; resolveAdId holds it while calling fetchAdInfo, which takes it again,
     * relying on Java monitors being reentrant.
     */
    private static Object lock = new Object();
    private static ExecutorService executor;

    static {
        // One thread, so ID requests made from the main thread queue up and run one at a time
        // rather than fetching in parallel.
        executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("YI13NAdIdRetrivalThread-"));
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS; every other status, and any exception from
     * the check, yields false, with a per-status message when debug logging is on.
     */
    protected static boolean isPlayServicesAvailable() {
        Yi13nClient instance = Yi13nClient.getInstance();
        boolean debug = instance.debugLogging;
        try {
            int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(instance.context);
            if (ConnectionResult.SUCCESS == status) {
                if (debug) {
                    Log.d("YI13N", "Google Play: Google Play service is available");
                }
                return true;
            } else if (ConnectionResult.SERVICE_MISSING == status) {
                if (debug) {
                    Log.d("YI13N", "Google Play Error: Google Play service is missing");
                }
                return false;
            } else if (ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED == status) {
                if (debug) {
                    Log.d("YI13N", "Google Play Error: Google Play service needs to be updated");
                }
                return false;
            } else if (ConnectionResult.SERVICE_DISABLED == status) {
                if (debug) {
                    Log.d("YI13N", "Google Play Error: Google Play service is disabled");
                }
                return false;
            } else if (ConnectionResult.SERVICE_INVALID == status) {
                if (debug) {
                    Log.d("YI13N", "Google Play Error: Google Play service is invalid");
                }
                return false;
            } else if (ConnectionResult.NETWORK_ERROR == status) {
                if (debug) {
                    Log.d("YI13N", "Google Play Error: Google Play service encounters network error");
                }
                return false;
            } else if (ConnectionResult.INTERNAL_ERROR == status) {
                if (debug) {
                    Log.d("YI13N", "Google Play Error: Google Play service encounters internal error");
                }
                return false;
            } else {
                if (debug) {
                    Log.d("YI13N", "Google Play Error: Google Play service encounters unknown error");
                }
                return false;
            }
        } catch (Exception e) {
            if (debug) {
                Log.d("YI13N", "Google Play Error: servicesConnected causes Exception " + e.getMessage());
            }
            return false;
        }
    }

    /**
     * Blocking fetch from the advertising ID client; the library throws IllegalStateException when
     * called on the main thread, which is why requestAdId moves main-thread calls to the executor.
     * Every failure is logged when debug logging is on and then swallowed, leaving the cached
     * fields unchanged.
     */
    private static void fetchAdInfo() {
        Yi13nClient instance = Yi13nClient.getInstance();
        try {
            synchronized (lock) {
                // A null return still overwrites adInfo, but the cached ID and flag are then left
                // as they were.
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(instance.context);
                if (adInfo != null) {
                    advertisingId = adInfo.getId();
                    limitAdTracking = adInfo.isLimitAdTrackingEnabled();
                }
            }
            if (instance.debugLogging) {
                Log.d("YI13N", "Google Play: successfully connected to Google Play");
            }
        } catch (SecurityException e) {
            if (instance.debugLogging) {
                Log.d("YI13N", "Google Play: SecurityException " + e.getMessage());
            }
        } catch (IllegalStateException e) {
            if (instance.debugLogging) {
                Log.d("YI13N", "Google Play: IllegalStateException " + e.getMessage());
            }
        } catch (IOException e) {
            if (instance.debugLogging) {
                Log.d("YI13N", "Google Play: IOException " + e.getMessage());
            }
        } catch (GooglePlayServicesNotAvailableException e) {
            if (instance.debugLogging) {
                Log.d("YI13N", "Google Play: GPServicesNotAvailableException " + e.getMessage());
            }
        } catch (GooglePlayServicesRepairableException e) {
            if (instance.debugLogging) {
                Log.d("YI13N", "Google Play: GPServicesRepairableException " + e.getMessage());
            }
        } catch (Exception e) {
            if (instance.debugLogging) {
                Log.d("YI13N", "Google Play: UnknownException " + e.getMessage());
            }
        }
    }

    public static String getAdId() {
        // Maps both a null and an empty cache to "", so callers of this method never see null.
        if (advertisingId == null || advertisingId.length() <= 0) {
            return "";
        }
        return advertisingId;
    }

    /**
     * The callback runs on the worker thread when called from the main thread and on the caller's
     * thread otherwise; with a null callback nothing is resolved at all.
     */
    public static void requestAdId(final AdIdCallback callback) {
        boolean mainThread = false;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mainThread = true;
        }
        if (mainThread) {
            try {
                executor.execute(new Runnable() {
                    public final void run() {
                        if (callback != null) {
                            callback.onResult(resolveAdId());
                        }
                    }
                });
                return;
            } catch (RejectedExecutionException e) {
                if (callback != null) {
                    callback.onResult(advertisingId);
                }
                if (Yi13nClient.getInstance().debugLogging) {
                    Log.d("YI13N", "Google Play: RejectedExecutionException " + e.getMessage());
                    return;
                }
                return;
            }
        }
        if (callback != null) {
            callback.onResult(resolveAdId());
        }
    }

    static String resolveAdId() {
        String adId;
        synchronized (lock) {
            // The first fetch is guarded by an availability check (0 is ConnectionResult.SUCCESS);
            // once adInfo exists, every call refetches unconditionally.
            if (adInfo == null) {
                Yi13nClient instance = Yi13nClient.getInstance();
                try {
                    if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(instance.context) == 0) {
                        fetchAdInfo();
                    } else if (instance.debugLogging) {
                        Log.d("YI13N", "Google Play: failed to connect to Google Play");
                    }
                } catch (Exception e) {
                    if (instance.debugLogging) {
                        Log.d("YI13N", "Google Play: initGPAdClient causes Exception " + e.getMessage());
                    }
                }
            } else {
                fetchAdInfo();
            }
            // Example: if an earlier fetch stored Info with ID "a1" and this refetch throws,
            // adInfo is unchanged, so "a1" is read again and returned.
            adId = adInfo != null ? adInfo.getId() : "";
            if (adId == null) {
                adId = "";
            }
            // Only a non-empty ID replaces the cache, and the method always returns the cache
            // rather than the freshly read value.
            if (adId != null && adId.length() > 0) {
                advertisingId = adId;
            }
            adId = advertisingId;
        }
        return adId;
    }

    /**
     * Does not trigger a fetch; returns the value cached by the last fetch that returned Info.
     */
    public static boolean isLimitAdTrackingEnabled() {
        return limitAdTracking;
    }
}
