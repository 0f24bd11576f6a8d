/*
 * Click handler for the product's questions-and-answers link. Logged-in users go straight to the
 * Q&A page, and others are asked to log in first. Each accepted click is tracked.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.view.View;

import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;

class ECProductItemFragment$QnAClickListener implements View.OnClickListener {
    ECProductItemFragment$QnAClickListener(ECProductItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Clicks that FastClickUtils flags as too quick are dropped entirely, tracking included.
        if (!FastClickUtils.isFastClick()){
            if (NetworkUtils.isLoggedIn()) {
                fragment.showQnAPage(fragment.mCurrentProduct.productId);
            } else {
                fragment.askUserLoginForQnAPage(fragment.mCurrentProduct.productId);
            }
            // Tracking runs on both branches, whether or not the user was logged in.
            YI13NTracker.trackEvent("tap", new ECEventParams(
                    "item_info", "item_qna", null, null, null, 0, 0, null, null
                ));
            ECFlurryParams flurryParam = new ECFlurryParams ();
            // putIfNotEmpty adds link_name only for a non-empty value, which "qna" always is.
            flurryParam.putIfNotEmpty("link_name", "qna");
            FlurryTracker.logEvent("item_lnfo_click", flurryParam);
        }
    }

    final ECProductItemFragment fragment;
}
