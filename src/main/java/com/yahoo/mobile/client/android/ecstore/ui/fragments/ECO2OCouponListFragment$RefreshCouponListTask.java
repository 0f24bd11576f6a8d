/*
 * Decides in the background whether the locally stored coupons are enough to rebuild the list
 * after a pull-to-refresh. If they are, the fragment reloads from storage; otherwise the location
 * service is started, and its completion broadcast later triggers the reload through the
 * fragment's receiver. A gone or invalid fragment skips the result.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.os.AsyncTask;

import com.yahoo.mobile.client.android.ecstore.ECConstants$NearbyMode;
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.location.LocationGetter;
import com.yahoo.mobile.client.android.ecstore.storage.ECOfflineCouponStorage;

import java.lang.ref.WeakReference;

class ECO2OCouponListFragment$RefreshCouponListTask extends AsyncTask<ECConstants$NearbyMode, Void, Boolean> {

    private WeakReference<ECO2OCouponListFragment> fragmentRef;

    public ECO2OCouponListFragment$RefreshCouponListTask(ECO2OCouponListFragment fragment) {
        super();
        this.fragmentRef = new WeakReference<ECO2OCouponListFragment>(fragment);
    }

    @Override
    protected Boolean doInBackground(ECConstants$NearbyMode... modes) {
        // Requires at least one mode argument; the fragment passes mCurNearbyMode.
        ECConstants$NearbyMode curMode = modes[0];
        boolean hasCoupons;
        
        final ECOfflineCouponStorage manager = ECOfflineCouponStorage.getInstance();
        // With a location provider on, nearby mode needs both stored coupons and stored branches;
        // with no provider on, stored coupons are enough whatever the mode.
        if (LocationGetter.getInstance().isAnyProviderEnabled()) {
            if (curMode == ECConstants$NearbyMode.NEARBY_COUPON) {
                hasCoupons = manager.hasCoupons() && manager.hasBranches();
            } else if (curMode == ECConstants$NearbyMode.ALL_COUPON) {
                hasCoupons = manager.hasCoupons();
            } else {
                hasCoupons = false;
            }
        } else {
            hasCoupons = manager.hasCoupons();
        }
        return hasCoupons;
    }

    @Override
    protected void onPostExecute(Boolean hasCoupons) {
        final ECO2OCouponListFragment fragment = this.fragmentRef.get();
        if (fragment != null && fragment.isValid()) {
            if (hasCoupons) {
                fragment.loadNearbyCouponListByStoreInBackground();
            } else {
                // The flag passed is true only when the fragment is in all-coupon mode.
                ECStoreApplication.startLocationService(
                        fragment.mCurNearbyMode == ECConstants$NearbyMode.ALL_COUPON);
            }
        }
    }
}
