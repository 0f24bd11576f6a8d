/*
 * Loads a coupon's branch list off the main thread. The background step reads the best last known
 * location and asks the offline coupon storage for branches near it. The result then goes back to
 * the fragment on the main thread. The fragment is held weakly so a pending task does not keep it
 * alive, and the result is dropped when the fragment is gone or no longer valid.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.location.Location;
import android.os.AsyncTask;

import com.yahoo.mobile.client.android.ecstore.location.LocationGetter;
import com.yahoo.mobile.client.android.ecstore.models.ECO2OBranch;
import com.yahoo.mobile.client.android.ecstore.storage.ECOfflineCouponStorage;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.lang.ref.WeakReference;
import java.util.List;

class GetBranchListTask extends AsyncTask<String, Void, List<ECO2OBranch>> {
    private WeakReference<ECO2OBranchListFragment> fragmentRef;

    public GetBranchListTask(ECO2OBranchListFragment fragment) {
        fragmentRef = new WeakReference<ECO2OBranchListFragment>(fragment);
    }

    @Override
    protected List<ECO2OBranch> doInBackground(String... params) {
        return findBranches(params);
    }

    @Override
    public void onPostExecute(List<ECO2OBranch> branches) {
        ECO2OBranchListFragment fragment = fragmentRef.get();
        if (fragment != null && fragment.isValid()) {
            fragment.onBranchListLoaded(branches);
        }
    }

    private static List<ECO2OBranch> findBranches(String... params) {
        // The coupon id is the first execute argument.
        String couponId = params[0];

        Location location = null;
        try {
            // A missing location permission is reported silently, and the lookup goes on without a
            // location.
            location = LocationGetter.getInstance().getBestLastKnownLocation();
        } catch (SecurityException e) {
            YCrashManager.handleSilentException(e);
        }

        // Without a location, the storage query gets 0, 0 as its coordinates.
        double latitude = 0;
        double longitude = 0;
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }

        return ECOfflineCouponStorage.getInstance().getBranchesByCouponId(couponId, latitude, longitude);
    }
}
