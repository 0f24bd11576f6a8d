/*
 * Web page fragment for the order list. It takes no arguments and sets the ORDERLIST page type and
 * the order title. Each screen view is logged both to the screen tracker and as a Flurry
 * page_view_classic event.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.os.Bundle;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECWebView.PageType;

public class ECOrderListFragment extends ECWebPageFragment {
    public static ECOrderListFragment newInstance() {
        ECOrderListFragment fragment = new ECOrderListFragment();

        fragment.mPageType = PageType.ORDERLIST;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle = getResources().getString(R.string.order_title);
    }

    @Override
    protected void logScreen() {
        YI13NTracker.trackScreen(YI13NTracker.orderInquiryWeb, new ECScreenParams());
        // The Flurry event carries the same screen name that the screen tracker uses, plus login
        // status and bcookie.
        FlurryTracker.logEvent("page_view_classic", new ECFlurryParams()
                .withScreen(YI13NTracker.orderInquiryWeb).withLoginStatus().withBcookie());
    }
}
