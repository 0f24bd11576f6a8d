/*
 * Background service that, for each intent, obtains a location fix and then either refreshes the
 * coupon rule and stored coupons, or evaluates the location for coupon queries and nearby
 * notifications. It also adjusts the snooze interval saved through ECO2ORuleUtils. onCreate
 * restores the cached rule and the movement and notification counters from preferences.
 * updateCoupons and sendNearbyNotification share those fields and write changes back. A static
 * flag guarded by the class monitor lets waitForLocationHandling block other threads until a run
 * finishes, and a local broadcast announces each completed run.
 */
package com.yahoo.mobile.client.android.ecstore.location;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;

import com.yahoo.mobile.client.android.ecstore.ECConstants;
import com.yahoo.mobile.client.android.ecstore.ECConstants$NotificationSenderType;
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECNotification;
import com.yahoo.mobile.client.android.ecstore.models.ECO2OCoupon;
import com.yahoo.mobile.client.android.ecstore.models.ECO2OCoupons;
import com.yahoo.mobile.client.android.ecstore.models.ECO2ORule;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.storage.ECOfflineCouponStorage;
import com.yahoo.mobile.client.android.ecstore.util.ECLog;
import com.yahoo.mobile.client.android.ecstore.util.ECO2ORuleUtils;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LocationService extends IntentService {

    /**
     * ECO location service constants
     */
    private static final String TAG = LocationService.class.getSimpleName();

    /**
     * Member variables
     */

    // coupon movement detector
    private long lastCouponUpdateTime = 0;
    /**
     * Point of the last successful location-based coupon query, compared against the update radius
     * to decide whether to query again.
     */
    private double lastCouponLatitude = 0;
    private double lastCouponLongitude = 0;

    // store movement and notification time detector
    private long lastNotificationTime = 0;
    /**
     * Start of the current hourly window; the window restarts once a fix is at least an hour past
     * it.
     */
    private long firstNotificationTimeInHour = 0;
    private int  notifyCountInHour = 0;
    /**
     * Start of the current daily window, reset the same way after a day.
     */
    private long firstNotificationTimeInDay = 0;
    private int  notifyCountInDay = 0;

    // movement speed detector
    private long lastLocationTime = 0;
    /**
     * Previous handled fix, used by computeSpeed to derive speed; all zero means none (see
     * hasLastLocation).
     */
    private double lastLatitude = 0;
    private double lastLongitude = 0;

    /**
     * Static, so it is shared by every instance; it is true from just before the location fetch
     * until the run ends.
     */
    private static boolean handlingLocation = false;
    
    // if updateAllCoupon is true, a daily coupon update is requested
    private boolean updateAllCoupon = false;

    // if startByAlarm is true, this means request location update by alarm
    private boolean startByAlarm = false;

    public LocationService() {
        // The name is passed to IntentService, which uses it for its worker thread.
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        ECLog.logDebug(TAG, "onCreate : " + this);

        // get O2O rules from preference
        ECO2ORule o2oRule = ECO2ORule.parseArgument(PreferenceUtils.getO2ORuleCache(), ECO2ORule.class);
        if (o2oRule != null) {
            ECO2ORuleUtils.setRule(o2oRule);
        }

        // get saved parameters from preferences
        lastCouponUpdateTime = PreferenceUtils.getLastCouponUpdateTime();
        lastCouponLatitude = PreferenceUtils.getLastCouponLatitude();
        lastCouponLongitude = PreferenceUtils.getLastCouponLongitude();

        lastNotificationTime = PreferenceUtils.getLastNotificationTime();
        firstNotificationTimeInHour = PreferenceUtils.getFirstNotificationTimeInHour();
        notifyCountInHour = PreferenceUtils.getNotifyCountInHour();
        firstNotificationTimeInDay = PreferenceUtils.getFirstNotificationTimeInDay();
        notifyCountInDay = PreferenceUtils.getNotifyCountInDay();

        lastLocationTime = PreferenceUtils.getLastLocationTime();
        lastLatitude = PreferenceUtils.getLastLatitude();
        lastLongitude = PreferenceUtils.getLastLongitude();
    }

    @Override
    public void onDestroy() {
        ECLog.logDebug(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ECLog.logDebug(TAG, "onHandleIntent");
        
        // A null intent does nothing and sends no completion broadcast.
        if (intent != null) {

            // Both flags are reset on every intent, so a missing extra always means false.
            startByAlarm = false;
            if (intent.getExtras() != null) {
                startByAlarm = intent
                        .getExtras()
                        .getBoolean("arg_location_service_start_by_alarm");
            }

            // get refresh arguments
            updateAllCoupon = false;
            if (intent.getExtras() != null) {
                updateAllCoupon = intent.getExtras().getBoolean("arg_location_service_update_all_coupon");
            }
            
            // Set before the fetch, which blocks for about three seconds, so waiters cover the
            // whole run.
            synchronized (LocationService.class) {
                handlingLocation = true;
            }

            ECLog.logDebug(TAG, "doFetchCurrentLocationAndHandle");
            Location location = null;
            try {
            	location = LocationGetter.getInstance().requestLocation();
            } catch (SecurityException e) {
            	YCrashManager.handleSilentException(e);
            }
            // The fallback helps when requestLocation threw before reaching its own last-known
            // lookup.
            if (location == null && LocationGetter.getInstance().isAnyProviderEnabled() == true) {
                try {
                    location = LocationGetter.getInstance().getBestLastKnownLocation();
                } catch (SecurityException e) {
                    YCrashManager.handleSilentException(e);
                }
            }

            // daily update if requested, if started by alarm inside the daily update time window,
            // or if the last daily update was not today
            boolean isDailyCouponUpdate = updateAllCoupon;
            if (!isDailyCouponUpdate) {
                Calendar now = Calendar.getInstance();
                Calendar dailyUpdateStart = Calendar.getInstance();
                dailyUpdateStart.set(Calendar.HOUR_OF_DAY, ECO2ORuleUtils.getUpdateStartHour());
                dailyUpdateStart.set(Calendar.MINUTE, ECO2ORuleUtils.getUpdateStartMinute());
                Calendar dailyUpdateEnd = Calendar.getInstance();
                dailyUpdateEnd.set(Calendar.HOUR_OF_DAY, ECO2ORuleUtils.getUpdateEndHour());
                dailyUpdateEnd.set(Calendar.MINUTE, ECO2ORuleUtils.getUpdateEndMinute());
                if (startByAlarm && now.after(dailyUpdateStart) && now.before(dailyUpdateEnd)) {
                    isDailyCouponUpdate = true;
                } else {
                    Calendar lastDailyUpdate = Calendar.getInstance();
                    lastDailyUpdate.setTimeInMillis(PreferenceUtils.getLastDailyUpdateTime());
                    isDailyCouponUpdate = !(now.get(Calendar.YEAR) == lastDailyUpdate.get(Calendar.YEAR)
                            && now.get(Calendar.DAY_OF_YEAR) == lastDailyUpdate.get(Calendar.DAY_OF_YEAR));
                }
            }
            
            // Also refreshes the rule and coupons when storage is empty or no daily update
            // has been marked yet.
            if (isDailyCouponUpdate || ECOfflineCouponStorage.getInstance().hasCoupons() == false
                    || PreferenceUtils.isDailyUpdateMarked() == false) {

                ECLog.logDebug(TAG, "doFetchCurrentLocationAndHandle, "
                        + "(isDailyCouponUpdate or no Coupon) doUpdateO2ORules daily or initially");

                // update rule and save
                ECO2ORule o2oRule = ECStoreClient.getInstance().getO2ORule(false);
                if (o2oRule != null) {
                    ECO2ORuleUtils.setRule(o2oRule);
                    PreferenceUtils.cacheO2ORule(o2oRule.toString());
                }

                ECLog.logDebug(TAG, "doFetchCurrentLocationAndHandle, "
                        + "(isDailyCouponUpdate or no Coupon) doUpdateCoupon daily");

                // do daily update
                updateCoupons(location, true);

                // If could not get coupon ( Eg. not login ), enlarge the request interval
                if (ECOfflineCouponStorage.getInstance().hasCoupons() == false
                        || PreferenceUtils.isDailyUpdateMarked() == false) {
                    enlargeRequestInterval(true);
                }
            } else {
                ECLog.logDebug(TAG, "doFetchCurrentLocationAndHandle, (default operation) doHandleLocation");

                ECLog.logDebug(TAG, "doHandleLocation: location = " + location);
                // With no fix there is nothing to evaluate, so the run only backs off.
                if (location == null || LocationGetter.getInstance().isAnyProviderEnabled() == false) {
                    // error case, no wifi connection or no gps signal
                    enlargeRequestInterval(true);
                } else {
                    ECLog.logDebug(TAG, "doHandleLocation : handle location information");

                    // Only alarm runs with a previous fix may back off; 0.15 m/s is about 0.54
                    // km/h. Every other case shortens the interval.
                    if (startByAlarm && hasLastLocation()) {
                        boolean shouldExtendInterval = false;

                        if (!NetworkUtils.isLoggedIn()) {
                            // extend sleep time if no login was found
                            shouldExtendInterval = true;
                        } else {
                            if (location != null && hasLastLocation() && computeSpeed(location) <= 0.15F) {
                                // extend sleep time if the user is almost not moving
                                shouldExtendInterval = true;
                            } else {
                                shouldExtendInterval = false;
                            }
                        }

                        if (shouldExtendInterval) {
                            enlargeRequestInterval(true);
                        } else {
                            enlargeRequestInterval(false);
                        }
                    } else {
                        // by default (not start by alarm), the interval is shortened
                        enlargeRequestInterval(false);
                    }

                    // update coupons before notification
                    boolean needToUpdateCoupon;
                    // Decision tree for a logged-in user. A location query is needed when storage
                    // is empty or coupons were never queried. If neither holds and the user is
                    // moving slowly, it is needed when the last query is over a day old, the user
                    // moved beyond the update radius, or no branches are stored. Example: radius
                    // 500 m, last query 10 hours ago and 800 m away, so a query is needed.
                    if (NetworkUtils.isLoggedIn() == false) {
                        // cannot update coupons without login
                        needToUpdateCoupon = false;
                    } else {
                        if (ECOfflineCouponStorage.getInstance().hasCoupons() == false || lastCouponUpdateTime == 0) {
                            // no coupon information or never update coupon
                            needToUpdateCoupon = true;
                        } else {
                            if (location == null) {
                                // ignore this update requirement, if location is null and there are coupons
                                needToUpdateCoupon = false;
                            } else {
                                if (isSlowMoving(location)) {
                                    if (location.getTime() - lastCouponUpdateTime > DateUtils.DAY_IN_MILLIS) {
                                        // need to update coupon, if last query time exceeds a day
                                        needToUpdateCoupon = true;
                                    } else {
                                        double distance = calculateDistance(lastCouponLatitude, lastCouponLongitude,
                                                location.getLatitude(), location.getLongitude());
                                        if (distance > ECO2ORuleUtils.getDistanceUpdateRadius()) {
                                            // need to query coupons, if traveled more than the update radius
                                            // from last query point
                                            needToUpdateCoupon = true;
                                        } else if (ECOfflineCouponStorage.getInstance().hasBranches() == false) {
                                            // need to query coupons, if doesn't have branch coordinates
                                            needToUpdateCoupon = true;
                                        } else {
                                            // ignore this update requirement, because in the same date and in the same
                                            // location
                                            needToUpdateCoupon = false;
                                        }
                                    }
                                } else {
                                    // ignore this update requirement while the user is moving fast
                                    needToUpdateCoupon = false;
                                }
                            }
                        }
                    }
 
                    // Either path can show a notification, since updateCoupons calls
                    // sendNearbyNotification itself after a non-empty location query.
                    if (needToUpdateCoupon) {
                        ECLog.logDebug(TAG, "doHandleLocation : need to doUpdateCoupon");
                        updateCoupons(location, false);
                    } else {
                        // send notification
                        sendNearbyNotification(location);
                    }

                    // update latest location
                    lastLocationTime = location.getTime();
                    lastLatitude = location.getLatitude();
                    lastLongitude = location.getLongitude();
                    PreferenceUtils.saveLastLocation(lastLocationTime, lastLatitude, lastLongitude);

                    ECLog.logDebug(TAG, "doHandleLocation : done");
                }
            }

            // Waiters in waitForLocationHandling are woken only after the flag is cleared under
            // the same monitor.
            synchronized (LocationService.class) {
                handlingLocation = false;
                LocationService.class.notifyAll();
            }
            
            // notify that location service has finished
            LocalBroadcastManager.getInstance(this).sendBroadcast(
                    new Intent(
                            "com.yahoo.mobile.client.android.ecstore.ACTION_LOCATION_SERVICE_UPDATE_COMPLETE"));
        }
    }
    
    /**
     * Returns at once when no run is in progress; otherwise it waits on the class monitor until
     * onHandleIntent calls notifyAll. An interrupt ends the wait early and is reported silently.
     */
    public static void waitForLocationHandling() {
        if (handlingLocation == true) {
            synchronized (LocationService.class) {
                if (handlingLocation == true) {
                    try {
                        LocationService.class.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        YCrashManager.handleSilentException(e);
                    }
                }
            }
        }
    }

    /**
     * Haversine great-circle distance in metres on a sphere of radius 6371 km. For example, 0.001
     * degrees of latitude gives about 111 m.
     */
    private static double calculateDistance(double lat1, double lon1, double lat2, double lon2) {
        double earthRadius = 6371E3; // meter
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2)
                * Math.sin(dLng / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double dist = Math.abs(earthRadius * c);

        return dist;
    }

    /**
     * Uses the fix's own speed when it has one and is newer than now minus the location frequency.
     * Otherwise it divides the distance from the previous fix by the elapsed time. Returns 0 when
     * neither applies, so a missing fix counts as not moving.
     */
    private float computeSpeed(Location location) {
        float speedMeterPerSec = 0.0F;

        if (location != null && location.hasSpeed() == true
                && location.getTime() > System.currentTimeMillis() - ECO2ORuleUtils.getLocFreq()) {
            // speed is measured in meters/second
            speedMeterPerSec = location.getSpeed();
            ECLog.logDebug(TAG, "[has speed] speedMeterPerSec = " + speedMeterPerSec);
        } else if (location != null && hasLastLocation() == true && location.getTime() != lastLocationTime) {
            // compute speed
            double distance = calculateDistance(location.getLatitude(), location.getLongitude(), lastLatitude,
                    lastLongitude);
            // The long division truncates to whole seconds before conversion, so 1500 ms counts as
            // 1 s. Example: 300 m over 120000 ms gives 120 s and 2.5 m/s.
            double time = (location.getTime() - lastLocationTime) / 1000;
            speedMeterPerSec = (float) (distance / time);
            ECLog.logDebug(TAG, "[no speed] speedMeterPerSec = " + speedMeterPerSec);

        } else {
            ECLog.logDebug(TAG, "[no location] speedMeterPerSec = 0 (default)");
        }
        
        return speedMeterPerSec;
    }

    private boolean hasLastLocation() {
        // A zero in any of the three values means no previous fix, so a fix lying exactly on
        // latitude 0 or longitude 0 is also treated as missing.
        return (lastLatitude != 0 && lastLongitude != 0 && lastLocationTime != 0);
    }

    /**
     * Compares computeSpeed with the rule's maximum converted from km/h, for example 18 km/h
     * giving 5 m/s. A null fix is never slow.
     */
    private boolean isSlowMoving(Location location) {
        boolean pass = false;

        if (location != null) {
            // get maximum speed in km/hr and convert it to meters/second
            float SPEED_MAX = ECO2ORuleUtils.getMovingSpeedMax();
            float SPEED_MAX_METER_PER_SECOND = SPEED_MAX * 1000 / 3600;

            // check speed
            pass = (computeSpeed(location) <= SPEED_MAX_METER_PER_SECOND);
        }

        return pass;
    }

    /**
     * Does nothing for a logged-out user. The daily query, made with distance and coordinates of
     * 0, runs when forced or without a fix, and at most once per calendar day. The location query
     * runs when the fix is outside the update radius of the last query point, or when no branches
     * are stored.
     */
    private void updateCoupons(Location location, boolean forceUpdate) {

        ECLog.logDebug(TAG, "doUpdateCoupon : location = " + location);

        if (NetworkUtils.isLoggedIn() == false) {
            ECLog.logDebug(TAG, "doUpdateCoupon : ignore this update requirement, because user didn't log in");
            return;
        }

        IAccount account = NetworkUtils.getCurrentAccount();
        String yid = (account == null) ? null : account.getStoredYid();

        // do daily update
        if (forceUpdate == true || location == null) {
            ECLog.logDebug(TAG, "doDailyUpdateStorage");
            if (DateUtils.isToday(PreferenceUtils.getLastDailyUpdateTime()) == false) {

                int maxDistance = 0;
                double latitude = 0;
                double longitude = 0;
                ECO2OCoupons coupons =
                        ECStoreClient.getInstance().getO2OCoupons(maxDistance, latitude, longitude, yid);
                if (coupons != null && coupons.coupons != null) {
                    // Storage is cleared only when the daily query returned a coupon list, so a
                    // failed request keeps the old coupons.
                    ECOfflineCouponStorage.getInstance().clearAll().saveCoupons(coupons);

                    PreferenceUtils.saveLastDailyUpdateTime(System.currentTimeMillis());
                    PreferenceUtils.markDailyUpdated();

                    ECLog.logDebug(TAG, "doDailyUpdateStorage : query coupon without location");
                }
            }
        }

        ECO2OCoupons coupons = null;
        // do location update
        if (location != null) {
            // ignore this update requirement, if queryLatitude and queryLongitude are the same as before
            double distance = calculateDistance(location.getLatitude(), location.getLongitude(),
                    lastCouponLatitude, lastCouponLongitude);
            boolean pass = (distance < ECO2ORuleUtils.getDistanceUpdateRadius());
            if (ECOfflineCouponStorage.getInstance().hasBranches() == false || pass == false) {
                ECLog.logDebug(TAG, "doLocationUpateStorage");
                if (location != null) {
                    // query coupons within the maximum radius from current location
                    int maxDistance = ECO2ORuleUtils.getMaxRadius();
                    // Without stored branches the search radius is cut to a third by integer
                    // division, for example 3000 to 1000.
                    if (ECOfflineCouponStorage.getInstance().hasBranches() == false) {
                        maxDistance /= 3;
                    }
                    coupons =
                            ECStoreClient.getInstance().getO2OCoupons(maxDistance, location.getLatitude(),
                                    location.getLongitude(), yid);
                    if (coupons != null && coupons.coupons != null) {
                        ECOfflineCouponStorage.getInstance().saveCoupons(coupons);

                        // save current location update time, queryLatitude, and queryLongitude
                        lastCouponUpdateTime = System.currentTimeMillis();
                        lastCouponLatitude = location.getLatitude();
                        lastCouponLongitude = location.getLongitude();
                        PreferenceUtils.saveLastCouponLocation(lastCouponUpdateTime, lastCouponLatitude,
                                lastCouponLongitude);

                        ECLog.logDebug(TAG, "doLocationUpateStorage : query coupon with location");
                    }
                }
            } else {
                ECLog.logDebug(TAG,
                        "doUpdateCoupon : ignore this update requirement, because in the same date and in the same location");
            }
        }

        // mark that there is a coupon right now
        if (ECOfflineCouponStorage.getInstance().hasCoupons()) {
            PreferenceUtils.setHasNewOfflineCoupon(false); // reset first so that the flag always changes
            PreferenceUtils.setHasNewOfflineCoupon(true);

            // send notification
            if (coupons != null && coupons.coupons != null && coupons.coupons.isEmpty() == false) {
                sendNearbyNotification(location);
            }
        }
    }

    /**
     * Shows at most one notification for coupons near the fix. It requires the feature to be
     * enabled, slow movement, a login, a previous fix, room in the hourly and daily limits, and a
     * fix no older than the last notification.
     */
    private void sendNearbyNotification(Location location) {

        ECLog.logDebug(TAG, "doSendNearbyNotification : location = " + location);
        if (location == null) {
            return;
        }

        boolean needNotification;
        if (PreferenceUtils.isNearbyNotificationEnabled() == false) {
            // ignore this notification requirement, because the feature is disabled
            needNotification = false;
        } else if (isSlowMoving(location) == false || NetworkUtils.isLoggedIn() == false) {
            needNotification = false;
        } else {
            // Example: with an hourly maximum of 2 and the first notification at 10:00, a fix at
            // 10:40 after two notifications returns here. A fix at 11:05 resets the count to 0.
            // The window's new start is then stamped at the next notification.
            if (location.getTime() - firstNotificationTimeInHour >= DateUtils.HOUR_IN_MILLIS) {
                notifyCountInHour = 0;
                PreferenceUtils.saveNotifyCountInHour(notifyCountInHour);
            } else {
                // These early returns skip the count log at the end.
                if (notifyCountInHour >= ECO2ORuleUtils.getHourlyMax()) {
                    return;
                }
            }

            if (location.getTime() - firstNotificationTimeInDay >= DateUtils.DAY_IN_MILLIS) {
                notifyCountInDay = 0;
                PreferenceUtils.saveNotifyCountInDay(notifyCountInDay);
            } else {
                if (notifyCountInDay >= ECO2ORuleUtils.getDailyMax()) {
                    return;
                }
            }

            if (hasLastLocation() == false || location.getTime() - lastNotificationTime < 0
                    || calculateDistance(location.getLatitude(), location.getLongitude(), lastLatitude, lastLongitude) < 0) {
                needNotification = false;
            } else {
                needNotification = true;
            }
        }

        if (needNotification) {

            ECLog.logDebug(TAG, "doSendNearbyNotification : need to doSendNearbyNotification");

            ECNotification dto = null;

            // check and trigger notification
            List<ECO2OCoupon> couponList =
                    ECOfflineCouponStorage.getInstance().getNotifiableCoupons(location.getLatitude(),
                            location.getLongitude());

            ECLog.logDebug(TAG, "doSendNearbyNotification : coupons size = " + couponList.size());

            // An empty list leaves dto null, so nothing is shown.
            if (!couponList.isEmpty()) {

                dto = new ECNotification();
                dto.sentFrom = ECConstants$NotificationSenderType.LOCATION_SERVICE.ordinal();
                dto.data.title = ECStoreApplication.getAppContext().getString(R.string.coupon_notification_title);

                if (couponList.size() == 1) {
                    // With one coupon the alert is store name, availability text, coupon title and
                    // notice message.
                    dto.data.alert = couponList.get(0).storeName
                            + ECStoreApplication.getAppContext().getString(R.string.coupon_available)
                            + couponList.get(0).couponTitle + "。" + couponList.get(0).noticeMsg;
                } else {
                    // try to get first and second store's name
                    String firstStoreName = couponList.get(0).storeName;
                    // Ends as the first store name that differs from the first coupon's. If every
                    // coupon shares one store, it equals firstStoreName.
                    String secondStoreName = null;
                    for (ECO2OCoupon coupon : couponList) {
                        secondStoreName = coupon.storeName;
                        if (firstStoreName.equals(secondStoreName) == false) {
                            break;
                        }
                    }

                    // With several coupons the alert gives the count, the first store, and a
                    // second distinct store when one exists.
                    if (firstStoreName.equals(secondStoreName)) {
                        // all coupons belong to one store
                        dto.data.alert =
                                ECStoreApplication.getAppContext().getString(R.string.multiple_coupons_available,
                                                couponList.size())
                                        + "。" + firstStoreName + "，" + ECStoreApplication.getAppContext().getString(
                                        R.string.tap_to_check_all_coupons);
                    } else {
                        dto.data.alert =
                                ECStoreApplication.getAppContext().getString(R.string.multiple_coupons_available,
                                                couponList.size())
                                        + "。" + firstStoreName + "，" + secondStoreName + "..."
                                        + "，" + ECStoreApplication.getAppContext().getString(
                                        R.string.tap_to_check_all_coupons);
                    }
                }

                dto.data.type = ECNotification.NOTIFICATION_TYPE.TYPE_O2O;

                // Null entries are skipped, so the ID list can be empty even when the coupon list
                // was not.
                dto.data.couponIds = new ArrayList<>(couponList.size());
                for (ECO2OCoupon coupon : couponList) {
                    if (coupon != null) {
                        dto.data.couponIds.add(coupon.couponId);
                    }
                }
            }

            // notify only if there are coupons
            if (dto != null && dto.data != null && !dto.data.couponIds.isEmpty()) {
                // The shown IDs are passed to the storage blacklist before the notification is
                // displayed.
                ECOfflineCouponStorage.getInstance().addToBlacklist(dto.data.couponIds);

                ViewUtils.showNotification(ECStoreApplication.getAppContext(), dto.toString());

                // clear previous notification coupons and save current notification coupons
                PreferenceUtils.saveNotificationCouponIds(false, null);
                PreferenceUtils.saveNotificationCouponIds(true, dto.data.couponIds);

                // update notification parameters
                lastNotificationTime = System.currentTimeMillis();
                PreferenceUtils.saveLastNotificationTime(lastNotificationTime);

                // A count of 0 means the window was just reset or never started, so this
                // notification becomes the window's start.
                if (notifyCountInHour == 0) {
                    firstNotificationTimeInHour = lastNotificationTime;
                    PreferenceUtils.saveFirstNotificationTimeInHour(firstNotificationTimeInHour);
                }
                ++notifyCountInHour;
                PreferenceUtils.saveNotifyCountInHour(notifyCountInHour);

                if (notifyCountInDay == 0) {
                    firstNotificationTimeInDay = lastNotificationTime;
                    PreferenceUtils.saveFirstNotificationTimeInDay(firstNotificationTimeInDay);
                }
                ++notifyCountInDay;
                PreferenceUtils.saveNotifyCountInDay(notifyCountInDay);
            }

            ECLog.logDebug(TAG, "doSendNearbyNotification : mNotifyCountInHour = " + notifyCountInHour
                    + ", mNotifyCountInDay = " + notifyCountInDay);
        }
    }

    /**
     * Moves the saved snooze interval one step up or down, then clamps it to at least the location
     * frequency and at most the snooze maximum. Example: step 300000, frequency 300000, maximum
     * 1800000. Enlarging 600000 gives 900000; shortening 400000 gives 100000, raised to 300000.
     * The maximum is applied last, so it wins if the two bounds conflict.
     */
    private static void enlargeRequestInterval(boolean enlarge) {

        ECLog.logDebug(TAG, "enlargeGetterRequestInterval : enlarge = " + enlarge);

        // enlarge/shorten Interval
        long currentSnoozeInterval = ECO2ORuleUtils.getSnoozeInterval();
        if (enlarge) {
            currentSnoozeInterval += ECO2ORuleUtils.getTimeIncrement();
        } else {
            currentSnoozeInterval -= ECO2ORuleUtils.getTimeIncrement();
        }

        // cannot set interval less than default location frequency
        if (currentSnoozeInterval < ECO2ORuleUtils.getLocFreq()) {
            currentSnoozeInterval = ECO2ORuleUtils.getLocFreq();
        }

        // cannot set interval over default max location snooze interval
        if (currentSnoozeInterval > ECO2ORuleUtils.getSnoozeMax()) {
            currentSnoozeInterval = ECO2ORuleUtils.getSnoozeMax();
        }

        // set snooze interval
        ECO2ORuleUtils.saveSnoozeInterval(currentSnoozeInterval);
    }
}
