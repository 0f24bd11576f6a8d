/*
 * Loads one coupon in the background and hands it to the detail fragment's onCouponLoaded once
 * done. The coupon storage query gets the single id and the last known coordinates.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.location.Location;
import android.os.AsyncTask;

import com.yahoo.mobile.client.android.ecstore.location.LocationGetter;
import com.yahoo.mobile.client.android.ecstore.models.ECO2OCoupon;
import com.yahoo.mobile.client.android.ecstore.storage.ECOfflineCouponStorage;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads one coupon from the local coupon store, with its distance from the last known location
 * (0,0 when none is known). Holds the fragment weakly.
 */
class ECO2OCouponDetailFragment$LoadCouponTask extends AsyncTask<String, Void, ECO2OCoupon> {

    private final WeakReference<ECO2OCouponDetailFragment> fragmentRef;

    ECO2OCouponDetailFragment$LoadCouponTask(ECO2OCouponDetailFragment fragment) {
        fragmentRef = new WeakReference<ECO2OCouponDetailFragment>(fragment);
    }

    @Override
    protected ECO2OCoupon doInBackground(String... couponIds) {
        // 0,0 is sent when no location is known or reading it is refused.
        double latitude = 0.0;
        double longitude = 0.0;
        try {
            Location location = LocationGetter.getInstance().getBestLastKnownLocation();
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        } catch (SecurityException e) {
            // A location SecurityException is reported silently and the query still runs with 0,0.
            YCrashManager.handleSilentException(e);
        }
        ArrayList<String> ids = new ArrayList<String>();
        // Only the first id passed to execute is used.
        ids.add(couponIds[0]);
        List<ECO2OCoupon> coupons = ECOfflineCouponStorage.getInstance().queryCouponsByIds(ids, latitude, longitude);
        // An empty result gives null, which the fragment shows as not found.
        return coupons.isEmpty() ? null : coupons.get(0);
    }

    @Override
    protected void onPostExecute(ECO2OCoupon coupon) {
        ECO2OCouponDetailFragment fragment = fragmentRef.get();
        // No callback once the fragment has been collected or is no longer valid.
        if (fragment != null && fragment.isValid()) {
            fragment.onCouponLoaded(coupon);
        }
    }
}
