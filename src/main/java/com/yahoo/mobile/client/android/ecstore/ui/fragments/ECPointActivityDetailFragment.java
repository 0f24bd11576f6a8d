/*
 * Web page fragment for a store's point activity. The factory stores the promotion id and store id
 * in the arguments and sets the POINT_ACTIVITY page type. onCreate turns off the search menu and
 * sets the point activity title. logScreen reads both ids back to tag the promotions screen view
 * as a seller point promotion.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.os.Bundle;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECSellerParams;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECWebView.PageType;

/**
 * This class displays point activity detail
 */
public class ECPointActivityDetailFragment extends ECWebPageFragment {

    public static ECPointActivityDetailFragment newInstance(String promotionId, String storeId) {
        ECPointActivityDetailFragment fragment = new ECPointActivityDetailFragment();
        Bundle args = new Bundle();
        args.putString("promotion_id", promotionId);
        args.putString("store_id", storeId);
        fragment.setArguments(args);
        fragment.mPageType = PageType.POINT_ACTIVITY;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        enableSearchMenu(false);

        mTitle = getResources().getString(R.string.point_activity_title);
    }

    @Override
    protected void logScreen() {
        // Each id falls back to null when its key is absent from the arguments.
        YI13NTracker.trackScreen(YI13NTracker.promotionsWeb, new ECScreenParams(null, null, null), new ECSellerParams().withPt("seller").withPst("prom").withAPt("seller").withPromotionType("point").withSeller(getArguments().getString("store_id", null)).withPromotionId(getArguments().getString("promotion_id", null)));
    }
}
