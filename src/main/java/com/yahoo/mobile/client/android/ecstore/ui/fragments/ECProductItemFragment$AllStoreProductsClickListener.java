/*
 * Opens the main page of the current product's store in the hosting activity when tapped, then
 * records the tap with both trackers. Fast repeat taps are ignored entirely.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.view.View;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;

class ECProductItemFragment$AllStoreProductsClickListener
    implements android.view.View.OnClickListener
{
    final ECProductItemFragment fragment;

    ECProductItemFragment$AllStoreProductsClickListener(ECProductItemFragment ecproductitemfragment)
    {
        super();
        fragment = ecproductitemfragment;
    }

    public void onClick(View view)
    {
        if (!FastClickUtils.isFastClick())
        {
            // The store page is built from the store id alone, with a null second id and flags
            // false and true. The store-category listener makes the same call but passes a
            // category id.
            ECStoreMainPageFragment storeFragment = ECStoreMainPageFragment.newInstanceWithIds(fragment.getCurrentProductStoreId(), null, false, true);
            ECStoreActivity activity = (ECStoreActivity)fragment.getActivity();
            // getActivity returns null once the fragment is detached. In that case the push is
            // skipped, but the tracking below still runs.
            if (activity != null)
            {
                activity.pushFragment(storeFragment, R.anim.enter, R.anim.exit);
            }
            YI13NTracker.trackEvent("tap", new ECEventParams("item_info", "store_items", null, null, null, 0, 0, null, null));
            ECFlurryParams params = new ECFlurryParams();
            FlurryTracker.logEvent("item_lnfo_click", params.putIfNotEmpty("link_name", "storeitems"));
        }
    }
}
