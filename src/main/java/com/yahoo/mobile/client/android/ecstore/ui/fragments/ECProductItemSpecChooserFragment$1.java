package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.content.DialogInterface;

import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;

/**
 * Negative button. Cancelling the dialog triggers the fragment's onCancel, which calls
 * onSpecChooserCancel, and then the cancel tap is logged.
 */
class ECProductItemSpecChooserFragment$1 implements DialogInterface.OnClickListener {
    final ECProductItemSpecChooserFragment fragment;

    ECProductItemSpecChooserFragment$1(ECProductItemSpecChooserFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (fragment.getDialog() != null) {
            fragment.getDialog().cancel();
        }
        YI13NTracker.trackEvent("tap", new ECEventParams("attributes", "cancel", null, null, null, 0, 0, null, null));
    }
}
