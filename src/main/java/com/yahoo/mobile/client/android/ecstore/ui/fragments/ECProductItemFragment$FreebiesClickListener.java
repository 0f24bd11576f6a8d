/*
 * Opens the freebies page when tapped, then records the tap with the YI13N tracker and with Flurry
 * under link name freebies.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.view.View;

import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;

class ECProductItemFragment$FreebiesClickListener
    implements android.view.View.OnClickListener
{
    final ECProductItemFragment fragment;

    ECProductItemFragment$FreebiesClickListener(ECProductItemFragment ecproductitemfragment)
    {
        super();
        fragment = ecproductitemfragment;
    }

    public void onClick(View view)
    {
        // Fast repeat clicks are dropped, so neither the page nor the events are triggered twice.
        if (!FastClickUtils.isFastClick())
        {
            fragment.showFreebiesPage();
            YI13NTracker.trackEvent("tap", new ECEventParams("item_info", "freebies", null, null, null, 0, 0, null, null));
            FlurryTracker.logEvent("item_lnfo_click", (new ECFlurryParams()).putIfNotEmpty("link_name", "freebies"));
        }
    }
}
