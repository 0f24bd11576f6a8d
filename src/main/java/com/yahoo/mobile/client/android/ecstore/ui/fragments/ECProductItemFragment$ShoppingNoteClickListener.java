/*
 * Opens the shopping note page when tapped and records the tap with the YI13N tracker as
 * purchasing info. No Flurry event is sent.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.view.View;

import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;

class ECProductItemFragment$ShoppingNoteClickListener
    implements android.view.View.OnClickListener
{
    final ECProductItemFragment fragment;

    ECProductItemFragment$ShoppingNoteClickListener(ECProductItemFragment ecproductitemfragment)
    {
        super();
        fragment = ecproductitemfragment;
    }

    public void onClick(View view)
    {
        // Fast repeat taps are dropped before either action takes place.
        if (!FastClickUtils.isFastClick())
        {
            fragment.showShoppingNotePage();
            YI13NTracker.trackEvent("tap", new ECEventParams("item_info", "purchasing_info", null, null, null, 0, 0, null, null));
        }
    }
}
