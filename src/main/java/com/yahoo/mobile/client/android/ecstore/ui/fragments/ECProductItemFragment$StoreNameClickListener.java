/*
 * Opens the main page of the product's store when the store name is tapped. When the product
 * carries store info, it also passes the store's string form and favorite flag. No tracking event
 * is sent here.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.view.View;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;

class ECProductItemFragment$StoreNameClickListener
    implements android.view.View.OnClickListener
{
    final ECProductItemFragment fragment;

    ECProductItemFragment$StoreNameClickListener(ECProductItemFragment ecproductitemfragment)
    {
        super();
        fragment = ecproductitemfragment;
    }

    public void onClick(View view)
    {
        if (!FastClickUtils.isFastClick())
        {
            String storeJson;
            boolean isFavorite;
            // Without store info, the store page opens with no store JSON and not marked as a
            // favorite. The store id comes from the product itself either way.
            if (fragment.mCurrentProduct.store != null)
            {
                storeJson = fragment.mCurrentProduct.store.toString();
                isFavorite = fragment.mCurrentProduct.store.getIsFavorite();
            } else
            {
                isFavorite = false;
                storeJson = null;
            }
            // The store's string form goes in as the second argument and the favorite flag as the
            // fourth, with a null in between.
            ECStoreMainPageFragment storeFragment = ECStoreMainPageFragment.newInstance(fragment.mCurrentProduct.storeId, storeJson, null, isFavorite);
            ECStoreActivity activity = (ECStoreActivity)fragment.getActivity();
            // When the fragment is detached there is no activity, and the tap does nothing.
            if (activity != null)
            {
                activity.pushFragment(storeFragment, R.anim.enter, R.anim.exit);
            }
        }
    }
}
