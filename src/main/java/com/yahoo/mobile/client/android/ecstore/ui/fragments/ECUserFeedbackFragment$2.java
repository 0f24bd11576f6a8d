package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.view.View;

import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;

class ECUserFeedbackFragment$2 implements View.OnClickListener {
    final ECUserFeedbackFragment fragment;

    ECUserFeedbackFragment$2(ECUserFeedbackFragment ecUserFeedbackFragment) {
        super();
        fragment = ecUserFeedbackFragment;
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat taps are ignored. Logged-in users open the order list directly; others must
        // log in first.
        if (!FastClickUtils.isFastClick()) {
            if (NetworkUtils.isLoggedIn()) {
                fragment.showOrderQuery();
            } else {
                fragment.askUserLoginForOrderQuery();
            }
        }
    }
}
