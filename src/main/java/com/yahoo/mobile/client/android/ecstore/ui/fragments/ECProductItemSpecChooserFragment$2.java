package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.content.DialogInterface;

import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;

/**
 * Positive button. Reports the chosen spec id, which is 0 when a block lacks a selection or no
 * spec matches.
 */
class ECProductItemSpecChooserFragment$2 implements DialogInterface.OnClickListener {
    final ECProductItemSpecChooserFragment fragment;

    ECProductItemSpecChooserFragment$2(ECProductItemSpecChooserFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (fragment.mOnSpecChooserListener != null) {
            fragment.mOnSpecChooserListener.onSpecChooserOK(fragment.mProductDetails, fragment.getCurrentChosenSpecId());
        }
        YI13NTracker.trackEvent("tap", new ECEventParams("attributes", "confirm", null, null, null, 0, 0, null, null));
    }
}
