package com.yahoo.mobile.client.android.ecstore.ui.fragments;

class ECUserFeedbackFragment$3$1 implements Runnable {
    final ECUserFeedbackFragment$3 self;

    ECUserFeedbackFragment$3$1(ECUserFeedbackFragment$3 ecUserFeedbackFragment$3) {
        super();
        self = ecUserFeedbackFragment$3;
    }

    @Override
    public void run() {
        ECUserFeedbackFragment userFeedbackFragment = (ECUserFeedbackFragment)self.reference.get();
        // The fragment may have been collected or become invalid during the 500 ms delay, so this
        // checks again.
        if(userFeedbackFragment != null && userFeedbackFragment.isValid() != false) {
            userFeedbackFragment.showOrderQuery();
            return;
        }
    }
}
