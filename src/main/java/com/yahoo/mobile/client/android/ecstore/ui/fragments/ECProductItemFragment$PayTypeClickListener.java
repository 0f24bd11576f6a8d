/*
 * Opens the payment and shipping page for the current product details when tapped, then records
 * the tap with both trackers under link name shipping.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.view.View;

import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;

class ECProductItemFragment$PayTypeClickListener
    implements android.view.View.OnClickListener
{
    final ECProductItemFragment fragment;

    ECProductItemFragment$PayTypeClickListener(ECProductItemFragment ecproductitemfragment)
    {
        super();
        fragment = ecproductitemfragment;
    }

    public void onClick(View view)
    {
        if (!FastClickUtils.isFastClick())
        {
            // The current product details are passed as they are. This listener checks neither for
            // null details nor for login state.
            fragment.showProductItemPayTypePage(fragment.mCurrentProductDetails);
            YI13NTracker.trackEvent("tap", new ECEventParams("item_info", "payment_shipping", null, null, null, 0, 0, null, null));
            FlurryTracker.logEvent("item_lnfo_click", (new ECFlurryParams()).putIfNotEmpty("link_name", "shipping"));
        }
    }
}
