/*
 * Loads the coupons for a list of ids on a background thread and shows them in the owning
 * fragment. loadCoupons reads the last known location when any provider is enabled and queries
 * local storage. It fetches ids not found there through the inherited client, saves them and
 * queries again. It then puts the results back in the input id order and removes those ids from
 * the storage blacklist. onPostExecute writes into the fragment's package-visible views and
 * adapter.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.location.Location;
import android.text.TextUtils;
import android.view.View;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.location.LocationGetter;
import com.yahoo.mobile.client.android.ecstore.models.ECO2OCoupon;
import com.yahoo.mobile.client.android.ecstore.models.ECO2OCoupons;
import com.yahoo.mobile.client.android.ecstore.storage.ECOfflineCouponStorage;
import com.yahoo.mobile.client.android.ecstore.tasks.YQLAsyncTask;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AsyncTask to get coupon list and render result.
 * 
 */
class ECO2ONotifyCouponListFragment$GetCouponListTask extends YQLAsyncTask {

	/**
	 * Held weakly so a pending task does not keep the fragment alive. onPostExecute drops the
	 * result if the fragment is gone.
	 */
	private WeakReference<ECO2ONotifyCouponListFragment> fragmentRef;
	private ArrayList<String> couponIds;

	public ECO2ONotifyCouponListFragment$GetCouponListTask(ECO2ONotifyCouponListFragment fragment, ArrayList<String> couponIds) {
		fragmentRef = new WeakReference<ECO2ONotifyCouponListFragment>(fragment);
		this.couponIds = couponIds;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadCoupons();
	}

	@Override
	public void onPostExecute(Object result) {
		List<ECO2OCoupon> coupons = (List<ECO2OCoupon>) result;
		ECO2ONotifyCouponListFragment fragment = fragmentRef.get();
        // The result is discarded when the fragment is gone or fails isValid, because its views
        // may no longer be usable.
        if (fragment == null || !fragment.isValid()) {
            return;
        }

        fragment.mHeartBeat.setVisibility(View.GONE);

        // A null or empty result shows the no-result view, and the count header is left untouched.
        if (coupons == null || coupons.isEmpty()) {
            fragment.mListView.setVisibility(View.GONE);
            fragment.mNoResultView.setVisibility(View.VISIBLE);
        } else {
            fragment.mListView.setVisibility(View.VISIBLE);
            fragment.mListAdapter.clear();
            fragment.mListAdapter.addAll(coupons);
            fragment.mListAdapter.notifyDataSetChanged();
            // The header text gets the coupon count; for example, three coupons give the found
            // message with 3.
            fragment.mCouponCountView.setText(fragment.getString(R.string.ec_found_coupon_message, coupons.size()));

        }

	}

	private List<ECO2OCoupon> loadCoupons() {
		// 0.0, 0.0 is passed on when no provider is enabled, no location is known, or permission
		// is refused.
		double latitude = 0.0;
		double longitude = 0.0;
		if (LocationGetter.getInstance().isAnyProviderEnabled()) {
			Location location = null;
			try {
				location = LocationGetter.getInstance().getBestLastKnownLocation();
			} catch(SecurityException e) {
				// A refused location permission is reported silently and treated as no location.
				YCrashManager.handleSilentException(e);
			}

			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
		}

		ECOfflineCouponStorage couponStorage = ECOfflineCouponStorage.getInstance();
		List<ECO2OCoupon> coupons = couponStorage.queryCouponsByIds(couponIds, latitude, longitude);

		// retrieve coupon if not found in local db.
		if (couponIds.size() != coupons.size()) {
			List<String> couponIdList = new ArrayList<String>();
			for (ECO2OCoupon coupon : coupons) {
				couponIdList.add(coupon.couponId);
			}

			ArrayList<String> pendingIds = new ArrayList<String>();
			for (String id : couponIds) {
				boolean found = false;
				if (!TextUtils.isEmpty(id)) {
					// Linear search of the ids already found. For example, input [a, b, c] with a
					// and c stored gives pendingIds [b].
					for (String existingCouponId : couponIdList) {
						if (id.equals(existingCouponId)) {
							found = true;
							break;
						}
					}

					if (!found) {
						pendingIds.add(id);
					}
				}
			}

			if (!pendingIds.isEmpty()) {
				// Only the missing ids go to the network. On null nothing is saved, and the local
				// result is kept.
				ECO2OCoupons pendingCoupons = client.getO2OCouponsByIds(pendingIds, latitude, longitude);
				if (pendingCoupons != null) {
					couponStorage.saveCoupons(pendingCoupons);
					// All ids are queried again rather than merged, so local and fetched coupons
					// come back as one list built the same way.
					coupons = couponStorage.queryCouponsByIds(couponIds, latitude, longitude);
				}
			}
		}
		

		// keep result ids order same as input
		List<ECO2OCoupon> sorted = new ArrayList<ECO2OCoupon>();
		if (!coupons.isEmpty()) {
			// Coupons are keyed by couponId so the output follows couponIds. For example, ids [c,
			// a] with results [a, c] give [c, a]. Ids with no coupon are dropped, and a repeated
			// id adds the same coupon twice.
			Map<String, ECO2OCoupon> cached = new HashMap<String, ECO2OCoupon>();

			for (ECO2OCoupon coupon : coupons) {
				cached.put(coupon.couponId, coupon);
			}

			for (String couponId : couponIds) {
				ECO2OCoupon coupon = cached.get(couponId);
				if (coupon != null) {
					sorted.add(coupon);
				}
			}

			coupons = sorted;
		}

		// Runs whether or not any coupon was found or fetched.
		couponStorage.removeAllFromBlacklist(couponIds);

		return coupons;
	}
}
