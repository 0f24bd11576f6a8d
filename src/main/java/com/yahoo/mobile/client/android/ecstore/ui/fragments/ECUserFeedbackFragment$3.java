package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.view.View;

import com.yahoo.mobile.client.share.account.IAccountLoginListener;

import java.lang.ref.WeakReference;

class ECUserFeedbackFragment$3 implements IAccountLoginListener {
    final ECUserFeedbackFragment fragment;
    final WeakReference reference;

    ECUserFeedbackFragment$3(ECUserFeedbackFragment ecUserFeedbackFragment, WeakReference weakReference) {
        super();
        fragment = ecUserFeedbackFragment;
        reference = weakReference;
    }

    @Override
    public void onAutoLoginSuccess(String accountId) {
        onLoginSuccess(accountId);
    }

    @Override
    public void onLoginSuccess(String accountId) {
        ECUserFeedbackFragment userFeedbackFragment = (ECUserFeedbackFragment) reference.get();
        // The fragment is checked here before its view is used.
        if (userFeedbackFragment != null && userFeedbackFragment.isValid()) {
            View view = userFeedbackFragment.getView();
            if (view != null) {
                // Opening is deferred 500 ms on the view's thread. A view that is gone skips it.
                view.postDelayed(new ECUserFeedbackFragment$3$1(this), 500L);
            }
        }
    }

    @Override
    public void onLoginFailure(int reasonCode, String messageKey) {}
}
