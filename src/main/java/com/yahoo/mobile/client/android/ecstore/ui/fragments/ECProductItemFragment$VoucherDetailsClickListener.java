/*
 * Click handler that shows the voucher instructions for the fragment's current product details and
 * reports the tap to YI13N and Flurry, skipping clicks that come too fast.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.view.View;

import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;

class ECProductItemFragment$VoucherDetailsClickListener implements View.OnClickListener {
    ECProductItemFragment$VoucherDetailsClickListener(ECProductItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick (View view) {
        if (!FastClickUtils.isFastClick()){
            // Passes mCurrentProductDetails as it stands at click time. The details task sets this
            // field, and it may be null if that task has not yet stored a result.
            fragment.showVoucherInstruction (fragment.mCurrentProductDetails);
            YI13NTracker.trackEvent("tap", new ECEventParams(
                    "item_info", "voucher_details", null, null, null, 0, 0, null, null
                ));
            ECFlurryParams flurryParam = new ECFlurryParams ();
            FlurryTracker.logEvent("item_voucherdetails_click", flurryParam);
        }
    }
    /**
     * A strong reference to the fragment, held for as long as this listener lives.
     */
    final ECProductItemFragment fragment;
}
