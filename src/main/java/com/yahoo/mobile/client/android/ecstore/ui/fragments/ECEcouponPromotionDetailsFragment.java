/*
 * Opens one e-coupon promotion as a web page of type ECOUPON_PROMOTION, with the search menu off
 * and a fixed title. The promotion id, store id and link travel in the fragment arguments.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.os.Bundle;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ui.ECWebView;

public class ECEcouponPromotionDetailsFragment extends ECWebPageFragment
{

    // Static Methods

    public static ECEcouponPromotionDetailsFragment newInstance(String promotionId, String storeId, String link)
    {
        ECEcouponPromotionDetailsFragment fragment =  new ECEcouponPromotionDetailsFragment();
        // Arguments are kept across fragment recreation, unlike plain fields, so the ids and link
        // stay available to the web page base class.
        Bundle arguments = new Bundle();
        arguments.putString("promotion_id", promotionId);
        arguments.putString("link", link);
        arguments.putString("store_id", storeId);
        fragment.setArguments(arguments);
        fragment.mPageType = ECWebView.PageType.ECOUPON_PROMOTION;
        return fragment;
    }


    // Public Methods

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        enableSearchMenu(false);
        mTitle = getResources().getString(R.string.fragment_title_ecoupon_promotion_detail);
    }
}
