/*
 * Click handler that opens the details page for the fragment's current product and reports the tap
 * to the YI13N and Flurry trackers, ignoring clicks that FastClickUtils flags as too quick.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.view.View;

import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;

class ECProductItemFragment$DetailsClickListener implements View.OnClickListener {
    ECProductItemFragment$DetailsClickListener(ECProductItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (!FastClickUtils.isFastClick()) {
            // Reads mCurrentProduct at click time, so it must be set before this listener can
            // fire.
            fragment.showDetailsPage(fragment.mCurrentProduct.productId);
            YI13NTracker.trackEvent("tap", new ECEventParams(
                    "item_info", "details", null, null, null, 0, 0, null, null
            ));
            // The Flurry event carries no parameters.
            ECFlurryParams flurryParam = new ECFlurryParams ();
            FlurryTracker.logEvent("item_details_click", flurryParam);
        }
    }

    final ECProductItemFragment fragment;
}
