/*
 * Opens the promotion detail screen for the product's lowest-price promotion when the promotion
 * price is tapped, then records the tap. The store id comes from the product summary, or failing
 * that from the loaded product details. The listener only proceeds when a store id exists and the
 * host is an ECStoreActivity.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.view.View;

import com.yahoo.mobile.client.android.ecstore.models.ECProductPromotion$ECProductPromotions;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECPromotionDetailActivity;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;

class ECProductItemFragment$PromotionPriceClickListener
    implements android.view.View.OnClickListener
{
    /**
     * Promotion data given at construction. Its lowestPriceInfo supplies the promotion id passed
     * to the detail screen.
     */
    final ECProductPromotion$ECProductPromotions promotions;
    final ECProductItemFragment fragment;

    ECProductItemFragment$PromotionPriceClickListener(ECProductItemFragment ecproductitemfragment, ECProductPromotion$ECProductPromotions ecproductpromotions)
    {
        super();
        fragment = ecproductitemfragment;
        promotions = ecproductpromotions;
    }

    public void onClick(View view)
    {
        if (!FastClickUtils.isFastClick())
        {
            String promotionType;
            String title;
            String storeId;
            // The product summary's store wins, and the details' store is only a fallback. When
            // neither has a store, storeId stays null and the click does nothing beyond the
            // debounce.
            if (fragment.mCurrentProduct.store != null)
            {
                storeId = fragment.mCurrentProduct.store.storeId;
            } else
            if (fragment.mCurrentProductDetails != null && fragment.mCurrentProductDetails.store != null)
            {
                storeId = fragment.mCurrentProductDetails.store.storeId;
            } else
            {
                storeId = null;
            }
            title = null;
            promotionType = null;
            if (storeId != null)
            {
                // Only the first promotion in the list is read, and only when the list is non-null
                // and non-empty.
                if (promotions.promotion != null && promotions.promotion.size() > 0)
                {
                    promotionType = promotions.promotion.get(0).promotionType;
                    title = promotions.promotion.get(0).title;
                }
                // Tracking sits inside this check, so a tap in any other host activity is neither
                // acted on nor logged.
                if (fragment.getActivity() instanceof ECStoreActivity)
                {
                    fragment.getActivity();
                    ECPromotionDetailActivity.start(fragment.getActivity(), promotions.lowestPriceInfo.promotionId, storeId);
                    YI13NTracker.trackEvent("tap", new ECEventParams("item_info", "promotion_price", null, null, null, 0, 0, null, null));
                    ECFlurryParams params = new ECFlurryParams();
                    params = params.putIfNotEmpty("link_name", "price");
                    FlurryTracker.logEvent("item_lnfo_click", params);
                }
            }
        }
    }
}
