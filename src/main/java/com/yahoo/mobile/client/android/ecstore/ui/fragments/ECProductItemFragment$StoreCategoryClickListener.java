/*
 * Opens a store's main page filtered to one category, using the store and category ids given at
 * construction. It then logs the tap to Flurry along with the fragment's screen name.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.view.View;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;

class ECProductItemFragment$StoreCategoryClickListener
    implements android.view.View.OnClickListener
{
    final String categoryId;
    final ECProductItemFragment fragment;
    final String storeId;

    /**
     * The ids are fixed for each listener, so each category entry needs its own instance.
     */
    ECProductItemFragment$StoreCategoryClickListener(ECProductItemFragment ecproductitemfragment, String storeId, String categoryId)
    {
        super();
        fragment = ecproductitemfragment;
        this.storeId = storeId;
        this.categoryId = categoryId;
    }

    public void onClick(View view)
    {
        if (!FastClickUtils.isFastClick())
        {
            ECStoreMainPageFragment storeFragment = ECStoreMainPageFragment.newInstanceWithIds(storeId, categoryId, false, true);
            // The page is pushed only when one was built and the host is an ECStoreActivity.
            // Otherwise nothing navigates, but the Flurry event is still logged.
            if (storeFragment != null && (fragment.getActivity() instanceof ECStoreActivity))
            {
                ((ECStoreActivity)fragment.getActivity()).pushFragment(storeFragment, R.anim.enter, R.anim.exit);
            }
            ECFlurryParams params = new ECFlurryParams();
            // Unlike the other item-info clicks, this event carries the screen name from
            // getFlurryScreenName.
            params = params.withScreen(fragment.getFlurryScreenName());
            FlurryTracker.logEvent("item_lnfo_click", params.putIfNotEmpty("link_name", "storecat"));
        }
    }
}
