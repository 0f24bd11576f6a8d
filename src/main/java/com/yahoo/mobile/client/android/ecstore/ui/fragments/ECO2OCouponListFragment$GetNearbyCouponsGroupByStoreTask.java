/*
 * Builds the grouped coupon rows for the list off the main thread and hands them to the fragment.
 * In the background it waits for location handling, queries coupons near the user with a widening
 * radius, reads all stored coupons, and turns the list for the current mode into store header,
 * coupon and see-more rows. Each store's coupons beyond the first two go into the fragment's
 * mStoreIdCouponsMap, and the fragment's mLastQueryRadius and the saved query radius are updated.
 * onPostExecute passes the rows and both coupon counts back, and does nothing if the fragment is
 * gone or invalid.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.location.Location;
import android.os.AsyncTask;

import com.yahoo.mobile.client.android.ecstore.ECConstants$NearbyMode;
import com.yahoo.mobile.client.android.ecstore.location.LocationService;
import com.yahoo.mobile.client.android.ecstore.models.ECO2OCoupon;
import com.yahoo.mobile.client.android.ecstore.storage.ECOfflineCouponStorage;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ECO2ONearbyCouponByStoreListAdapter;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ECO2ONearbyCouponByStoreListAdapter.MixedListItem;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ECO2ONearbyCouponByStoreListAdapter.RowCouponInfo;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ECO2ONearbyCouponByStoreListAdapter.RowSeeMoreInfo;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ECO2ONearbyCouponByStoreListAdapter.RowStoreInfo;
import com.yahoo.mobile.client.android.ecstore.util.ECO2ORuleUtils;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class ECO2OCouponListFragment$GetNearbyCouponsGroupByStoreTask extends AsyncTask<ECConstants$NearbyMode, Void, Void> {

    private WeakReference<ECO2OCouponListFragment> fragmentRef;
    /**
     * Set on the worker thread and read in onPostExecute; the fragment uses it to pick the
     * empty-state text and whether to offer the all-coupons button.
     */
    private boolean hasLocation;
    /**
     * Stays null when the user is logged out, the fragment is gone, or the mode is unsupported;
     * onCouponListLoaded then shows an empty list.
     */
    private ArrayList<ECO2ONearbyCouponByStoreListAdapter.MixedListItem> items;
    private List<ECO2OCoupon> allCoupons = null;
    private List<ECO2OCoupon> nearbyCoupons = null;

    public ECO2OCouponListFragment$GetNearbyCouponsGroupByStoreTask(ECO2OCouponListFragment fragment) {
        this.fragmentRef = new WeakReference<ECO2OCouponListFragment>(fragment);
    }

    @Override
    protected void onPreExecute() {
        final ECO2OCouponListFragment fragment = this.fragmentRef.get();
        if (fragment == null || !fragment.isValid()) {
            return;
        }
    }

    @Override
    protected Void doInBackground(ECConstants$NearbyMode... modes) {
        // Logged-out users get no rows, and allCoupons and nearbyCoupons stay null, so both
        // reported counts are 0.
        if (!NetworkUtils.isLoggedIn()) {
            return null;
        }

        // An empty argument list falls back to nearby mode.
        ECConstants$NearbyMode curMode = modes.length > 0 ? modes[0] : ECConstants$NearbyMode.NEARBY_COUPON;
        final ECO2OCouponListFragment fragment = this.fragmentRef.get();
        if (fragment == null || !fragment.isValid()) {
            return null;
        }
        // Blocks this worker thread until location handling finishes, so the location read next
        // reflects it.
        LocationService.waitForLocationHandling();
        Location userLoc = ECO2OCouponListFragment.getCurrentLocation();
        this.hasLocation = userLoc != null;
        if (this.hasLocation) {
            int radius = PreferenceUtils.getQueryRadius();
            //expanded search until meet max-radius or find 3 nearby coupons
            do {
                // The radius stored is the one just queried, not the stepped value. With a start
                // of 1000, a step of 500 and a maximum of 3000, and fewer than 3 results each
                // time, radii 1000 through 3000 are queried and mLastQueryRadius ends at 3000,
                // because the next value 3500 exceeds the maximum.
                fragment.mLastQueryRadius = radius;
                this.nearbyCoupons = ECOfflineCouponStorage.getInstance()
                    .getCouponsInRegion(radius, userLoc.getLatitude(), userLoc.getLongitude());
                radius += ECO2ORuleUtils.getExpRadius();
            } while (this.nearbyCoupons.size() < 3 && radius <= ECO2ORuleUtils.getMaxRadius());
        }
        this.allCoupons = ECOfflineCouponStorage.getInstance().getAllCoupons();
        // Saved even without a location, in which case the fragment's previous radius is written
        // back unchanged; onActivityCreated compares this saved value with mLastQueryRadius to
        // decide whether to reload.
        PreferenceUtils.setQueryRadius(fragment.mLastQueryRadius);

        final List<ECO2OCoupon> coupons;
        // Nearby mode without a location gives null coupons and so no rows, not the full list.
        if (this.hasLocation && ECConstants$NearbyMode.NEARBY_COUPON == curMode) {
            coupons = this.nearbyCoupons;
        } else if (ECConstants$NearbyMode.ALL_COUPON == curMode) {
            coupons = this.allCoupons;
        } else {
            coupons = null; // un-supported nearby mode.
        }

        if (coupons != null) {
            this.items = new ArrayList<ECO2ONearbyCouponByStoreListAdapter.MixedListItem>();
            // Extra coupons from an earlier load are dropped here, on the worker thread, before
            // the new grouping refills the map.
            fragment.mStoreIdCouponsMap.clear();

            ECO2ONearbyCouponByStoreListAdapter.RowStoreInfo lastStoreItem = null;
            int couponIdx = 0;
            // Groups form by comparing each coupon's store with the previous one, so a store's
            // coupons share one header only when they are consecutive. A store with four coupons
            // yields header, coupon, coupon, then a see-more row with count 2, and its last two
            // coupons go into the map.
            for (ECO2OCoupon coupon : coupons) {
                if (lastStoreItem == null || !coupon.storeId.equals(lastStoreItem.storeId)) {
                    // Closes the previous store's group; on the first coupon lastStoreItem is null
                    // and nothing is added.
                    addSeeMoreRow(lastStoreItem, couponIdx);
                    couponIdx = 0;
                    lastStoreItem = new ECO2ONearbyCouponByStoreListAdapter.RowStoreInfo();
                    lastStoreItem.storeId = coupon.storeId;
                    lastStoreItem.storeName = coupon.storeName;
                    this.items.add(lastStoreItem);
                }
                if (couponIdx < 2) {
                    this.items.add(new ECO2ONearbyCouponByStoreListAdapter.RowCouponInfo(coupon));
                } else {
                    if (!fragment.mStoreIdCouponsMap.containsKey(coupon.storeId)) {
                        fragment.mStoreIdCouponsMap.put(coupon.storeId, new ArrayList<ECO2OCoupon>());
                    }
                    fragment.mStoreIdCouponsMap.get(coupon.storeId).add(coupon);
                }
                couponIdx++;
            }
            // Closes the final group, which no store change inside the loop ever reaches.
            addSeeMoreRow(lastStoreItem, couponIdx);
        }
        return null;
    }

    /**
     * Appends the see-more row for a finished group and records the group size on its header. The
     * row's text carries the store id, which onItemClick uses as the map key. With one coupon,
     * count is -1 and expandable false; with five, count is 3 and expandable true.
     */
    private void addSeeMoreRow(ECO2ONearbyCouponByStoreListAdapter.RowStoreInfo lastStoreGroupInfo, int couponCnt) {
        if (lastStoreGroupInfo != null) {
            ECO2ONearbyCouponByStoreListAdapter.RowSeeMoreInfo seeMoreRow = new ECO2ONearbyCouponByStoreListAdapter.RowSeeMoreInfo();
            seeMoreRow.label = lastStoreGroupInfo.storeName;
            seeMoreRow.text = lastStoreGroupInfo.storeId;
            seeMoreRow.expandable = couponCnt > 2;
            seeMoreRow.count = couponCnt - 2;
            this.items.add(seeMoreRow);
            lastStoreGroupInfo.couponCount = couponCnt;
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        final ECO2OCouponListFragment fragment = this.fragmentRef.get();
        if (fragment != null && fragment.isValid()) {
            fragment.onCouponListLoaded(this.items, this.hasLocation);
            fragment.callbackCouponCount(this.allCoupons == null ? 0 : this.allCoupons.size(),
                    this.nearbyCoupons == null ? 0 : this.nearbyCoupons.size());
        }
    }
}
