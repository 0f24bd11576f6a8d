package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.view.View;

import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;

class ECUpdateProfilePhotoFragment$2 implements View.OnClickListener {

    final ECUpdateProfilePhotoFragment fragment;

    ECUpdateProfilePhotoFragment$2(ECUpdateProfilePhotoFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        // Fast repeat taps are ignored. Otherwise the dialog closes even when the listener is
        // unset or has been collected.
        if (FastClickUtils.isFastClick()) {
            return;
        }

        if (this.fragment.mOnTakePhotoListenerRef != null && this.fragment.mOnTakePhotoListenerRef.get() != null) {
            this.fragment.mOnTakePhotoListenerRef.get().onTakePhotoByAlbum();
        }
        this.fragment.dismiss();
    }
}
