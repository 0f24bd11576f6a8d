/*
 * Handles a tap on the buy-now button the same way the add-to-cart button is handled, but with
 * mode 1. After a debounce and a login check, it opens the spec chooser or adds the item directly,
 * then logs a buy-now event to both trackers.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.os.AsyncTask;
import android.view.View;

import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;

class ECProductItemFragment$BuyNowClickListener
    implements android.view.View.OnClickListener
{
    final ECProductItemFragment fragment;

    ECProductItemFragment$BuyNowClickListener(ECProductItemFragment ecproductitemfragment)
    {
        super();
        fragment = ecproductitemfragment;
    }

    public void onClick(View view)
    {
        // A fast repeat click skips the login check and everything else, because the && stops at
        // the first false operand.
        if (!FastClickUtils.isFastClick() && NetworkUtils.login(fragment.getActivity()))
        {
            // A RUNNING add-to-cart task blocks a new purchase attempt. The tap is still tracked
            // below.
            if (fragment.mAddToCartTask == null || fragment.mAddToCartTask.getStatus() != AsyncTask.Status.RUNNING)
            {
                // A product with spec dimensions first needs a choice, so the chooser is opened
                // with first argument 1 rather than adding right away.
                if (fragment.mCurrentProductDetails != null && fragment.mCurrentProductDetails.specDimensions != null && fragment.mCurrentProductDetails.specDimensions.specDimension != null && fragment.mCurrentProductDetails.specDimensions.specDimension.size() > 0)
                {
                    fragment.showSpecChooserDialog(1, fragment.mCurrentProductDetails);
                } else
                {
                    // The first argument 1 distinguishes this path from add-to-cart, which passes
                    // 0 in the same place.
                    fragment.addItemToCart(1, 1);
                }
            }
            YI13NTracker.trackEvent("tap", new ECEventParams("item_info", "buy_now", null, null, null, 0, 0, null, null));
            FlurryTracker.logEvent("item_buynow_click", (new ECFlurryParams()).putIfNotEmpty("content_id", fragment.mCurrentProduct.productId).putIfNotEmpty("content_name", fragment.mCurrentProduct.getName()).putIfNotEmpty("content_store", fragment.getCurrentProductStoreId()).putIfNotEmpty("content_catpath", fragment.getCurrentProductCategoryPath()));
        }
    }
}
