/*
 * Web page fragment for one order's detail. The factory stores the order id under "order_id" in
 * the arguments and sets the ORDER_DETAIL page type, onCreate sets the order title, and each
 * screen view is tracked as the order inquiry web screen.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.os.Bundle;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECWebView.PageType;

/*
 * Shows the order detail web page.
 */
public class ECOrderDetailFragment extends ECWebPageFragment {
    public static ECOrderDetailFragment newInstance(String orderId) {
        ECOrderDetailFragment fragment = new ECOrderDetailFragment();

        Bundle args = new Bundle();
        args.putString("order_id", orderId);
        fragment.setArguments(args);

        // The page type is set on the instance, while the order id travels in the arguments
        // bundle.
        fragment.mPageType = PageType.ORDER_DETAIL;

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
    }

}
