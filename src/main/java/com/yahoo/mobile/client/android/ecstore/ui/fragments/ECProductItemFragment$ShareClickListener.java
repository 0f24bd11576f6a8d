/*
 * Shares the current product as plain text through the system send action, then records the tap.
 * The text is the product name, a space, and an item page address ending in the product id.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.content.Intent;
import android.view.View;

import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;

class ECProductItemFragment$ShareClickListener
    implements android.view.View.OnClickListener
{
    final ECProductItemFragment fragment;

    ECProductItemFragment$ShareClickListener(ECProductItemFragment ecproductitemfragment)
    {
        super();
        fragment = ecproductitemfragment;
    }

    public void onClick(View view)
    {
        // Without a product no share sheet opens, but the tap is still tracked below. Unlike most
        // listeners here, this one has no fast-click check.
        if (fragment.mCurrentProduct != null)
        {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND");
            intent.putExtra("android.intent.extra.TEXT", fragment.mCurrentProduct.getName() + " https://shop.example/item/" + fragment.mCurrentProduct.productId);
            intent.setType("text/plain");
            fragment.startActivity(intent);
        }
        YI13NTracker.trackEvent("tap", new ECEventParams("item_info", "share", null, null, null, 0, 0, null, null));
        FlurryTracker.logEvent("item_lnfo_click", (new ECFlurryParams()).putIfNotEmpty("link_name", "share"));
    }
}
