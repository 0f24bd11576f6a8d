package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.View;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECCoupon;
import com.yahoo.mobile.client.android.ecstore.models.ECStore;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECStoreMainPageFragment;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;

class DiscoveryListAdapter$EcouponActivateRow$1 implements View.OnClickListener {
    final DiscoveryListAdapter$EcouponActivateRow row;
    final int position;
    final ECCoupon coupon;

    /**
     * The coupon and position are fixed when the listener is built at bind time.
     */
    DiscoveryListAdapter$EcouponActivateRow$1(DiscoveryListAdapter$EcouponActivateRow couponActivateRow, ECCoupon coupon, int val) {
        this.row = couponActivateRow;
        this.coupon = coupon;
        this.position = val;
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat taps are ignored. A coupon without a store does nothing, not even tracking.
        if (!FastClickUtils.isFastClick()) {
            ECStore store = this.coupon.store;
            if (store != null) {
                ECStoreMainPageFragment fragment = ECStoreMainPageFragment.newInstance(store.storeId, store.toString(), null);
                // A null activity skips navigation, but the click is still logged.
                ECStoreActivity storeActivity = (ECStoreActivity) this.row.adapter.activity;
                if (storeActivity != null) {
                    storeActivity.pushFragment(fragment, R.anim.ec_fade_in_page, R.anim.ec_fade_out_page);
                }
                FlurryTracker.logEvent(
                        "discover_item_click",
                        new ECFlurryParams().putIfNotEmpty("content_name", this.row.data.sourceType.toString())
                                .putIfNotEmpty("target_id", store.storeId)
                                .putIfNotEmpty("target_name", store.getStoreName()).withLinkPosition(position));
            }
        }
    }
}
