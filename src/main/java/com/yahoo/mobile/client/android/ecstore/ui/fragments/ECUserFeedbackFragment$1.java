package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.view.View;

import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;

class ECUserFeedbackFragment$1 implements View.OnClickListener {
    final ECUserFeedbackFragment fragment;

    ECUserFeedbackFragment$1(ECUserFeedbackFragment ecUserFeedbackFragment) {
        super();
        fragment = ecUserFeedbackFragment;
    }

    @Override
    public void onClick(View v) {
        // Feedback is tracked before the screen is popped. The screen is popped only when the host
        // is an ECStoreActivity.
        fragment.sendFeedback();
        if (fragment.getActivity() instanceof ECStoreActivity){
            ((ECStoreActivity) fragment.getActivity()).popCurrentFragment();
        }
    }
}
