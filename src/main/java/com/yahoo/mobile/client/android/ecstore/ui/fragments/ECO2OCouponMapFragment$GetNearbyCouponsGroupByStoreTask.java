/*
 * Loads coupons near the device's last known location on a worker thread, widens the search radius
 * until at least three are found or the maximum is passed, and folds them into one entry per run
 * of coupons from the same store. The owning map fragment is held only weakly, and results are
 * dropped if it is gone or no longer valid. When the fragment's map is not ready yet, a
 * PendingUpdateMapRunnable is left on the fragment for onMapReady to run. queryRadius is rewritten
 * in doInBackground and read later on the main thread, so it carries the radius actually searched
 * to the range bar and the map.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.location.Location;
import android.os.AsyncTask;

import com.yahoo.mobile.client.android.ecstore.location.LocationGetter;
import com.yahoo.mobile.client.android.ecstore.models.ECO2OCoupon;
import com.yahoo.mobile.client.android.ecstore.storage.ECOfflineCouponStorage;
import com.yahoo.mobile.client.android.ecstore.ui.ECRunnable;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ECO2OStoreEntryPagerAdapter;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ECO2OStoreEntryPagerAdapter.StoreEntryInfo;
import com.yahoo.mobile.client.android.ecstore.util.ECO2ORuleUtils;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class ECO2OCouponMapFragment$GetNearbyCouponsGroupByStoreTask
    extends AsyncTask<Integer, Void, List<ECO2OStoreEntryPagerAdapter.StoreEntryInfo>>
{
    /**
     * Radius requested by the fragment; doInBackground replaces it with the radius of the last
     * query it ran, which onPostExecute and the pending runnable then use.
     */
    int queryRadius;
    /**
     * When true, updateMap fits the camera around the first store and attaches the camera-change
     * listener.
     */
    boolean zoomToFit;
    /**
     * Weak so a pending or running task does not keep a destroyed fragment alive.
     */
    private WeakReference<ECO2OCouponMapFragment> fragmentRef;

    public ECO2OCouponMapFragment$GetNearbyCouponsGroupByStoreTask( ECO2OCouponMapFragment fragment, int queryRadius, boolean autoFit )
    {
        this.queryRadius = queryRadius;
        fragmentRef = new WeakReference<ECO2OCouponMapFragment>( fragment );
        zoomToFit = autoFit;
    }

    /**
     * Runs on the main thread; when the task was cancelled through the fragment's cancel(true)
     * this is not called, so stale results never reach the map.
     */
    @Override
    protected void onPostExecute( List<ECO2OStoreEntryPagerAdapter.StoreEntryInfo> storeEntries )
    {
        final ECO2OCouponMapFragment fragment = fragmentRef.get();
        if (fragment == null || !fragment.isValid())
        {
            return;
        }

        // Set before the null check so the bar shows the radius that was actually searched, even
        // when it grew past the requested one.
        fragment.mNearbyDistanceBar.setCurrentRange( queryRadius );

        if (storeEntries != null)
        {
            // mMap is only set in the fragment's onMapReady; while it is null the runnable stored
            // here replaces any earlier pending one, so only the newest results are applied once
            // the map exists.
            if (fragment.mMap != null)
            {
                fragment.updateMap( storeEntries, queryRadius, zoomToFit );
            }
            else
            {
                // Current map is not ready, try again while map is ready
                fragment.mPendingJobOnMapReady = new PendingUpdateMapRunnable( this,
                    fragment, storeEntries );
            }
        }
    }

    @Override
    protected List<ECO2OStoreEntryPagerAdapter.StoreEntryInfo> doInBackground( Integer... params )
    {
        // Zero or a negative radius means the caller had no radius, so the last saved one is used.
        if (queryRadius <= 0)
        {
            queryRadius = PreferenceUtils.getQueryRadius();
        }

        Location location = null;

        // getBestLastKnownLocation can throw SecurityException when location permission is
        // missing; it is reported silently and the search falls back to coordinates 0, 0.
        try
        {
            location = LocationGetter.getInstance().getBestLastKnownLocation();
        }
        catch (SecurityException e)
        {
            YCrashManager.handleSilentException( e );
        }

        double latitude = 0;
        double longitude = 0;
        if (location != null)
        {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }

        List<ECO2OCoupon> coupons = null;
        int newQueryRadius = queryRadius;
        // Always queries at least once, then grows by the step while fewer than three coupons are
        // found; e.g. start 1000, step 500, max 2000 queries 1000, 1500 and 2000, then stops
        // because the next value 2500 exceeds the max, leaving queryRadius at 2000.
        do
        {
            queryRadius = newQueryRadius;
            coupons = ECOfflineCouponStorage.getInstance().getCouponsInRegion( newQueryRadius, latitude, longitude );
            newQueryRadius += ECO2ORuleUtils.getExpRadius();
        } while (coupons.size() < 3 && newQueryRadius <= ECO2ORuleUtils.getMaxRadius() );

        // Saves the radius actually used so the next search with no radius starts from it.
        PreferenceUtils.setQueryRadius( queryRadius );

        ArrayList<ECO2OStoreEntryPagerAdapter.StoreEntryInfo> retVal = new ArrayList<ECO2OStoreEntryPagerAdapter.StoreEntryInfo>();
        ECO2OStoreEntryPagerAdapter.StoreEntryInfo cur = null;
        int count = 0;
        // Grouping only compares each coupon with the previous store, so coupons of one store must
        // be adjacent; a store that reappears after another starts a second entry. Store fields
        // come from the first coupon of each run.
        for (ECO2OCoupon coupon : coupons)
        {
            if (cur == null || !cur.storeId.equals( coupon.storeId ))
            {
                if (cur != null)
                {
                    // Closes the count of the previous store before starting a new entry.
                    cur.couponCount = count;
                    count = 0;
                }
                cur = new ECO2OStoreEntryPagerAdapter.StoreEntryInfo();
                cur.storeId = coupon.storeId;
                cur.storeName = coupon.storeName;
                cur.address = coupon.branchId;
                cur.category = coupon.branchName;
                cur.distance = coupon.distance;
                cur.latitude = coupon.branchLatitude;
                cur.longitude = coupon.branchLongitude;
                retVal.add( cur );
            }
            count++;
        }

        // The last entry is closed after the loop; with no coupons cur stays null and an empty
        // list is returned.
        if (cur != null)
        {
            cur.couponCount = count;
        }

        return retVal;
    }

    /**
     * Defers updateMap until the map exists; it reads the task's queryRadius and zoomToFit only
     * when it runs.
     */
    static class PendingUpdateMapRunnable extends ECRunnable
    {
        final ECO2OCouponMapFragment$GetNearbyCouponsGroupByStoreTask task;
        final List entries;

        PendingUpdateMapRunnable( ECO2OCouponMapFragment$GetNearbyCouponsGroupByStoreTask task, ECO2OCouponMapFragment fragment,
            List entries )
        {
            super( fragment );
            this.task = task;
            this.entries = entries;
        }

        @SuppressWarnings({
            "unchecked", "rawtypes"
        })
        @Override
        public final void runWith( Object container )
        {
            // The container handed to runWith is cast back to the fragment and checked again,
            // since it may have become invalid while waiting.
            ECO2OCouponMapFragment fragment = (ECO2OCouponMapFragment) container;
            if (fragment != null && fragment.isValid())
            {
                fragment.updateMap( entries, task.queryRadius, task.zoomToFit );
            }
        }
    }
}
