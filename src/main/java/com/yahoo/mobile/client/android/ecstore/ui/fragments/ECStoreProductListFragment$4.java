package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.view.View;
import android.view.animation.Animation;

import com.yahoo.mobile.client.android.ecstore.models.ECStoreCategory;

class ECStoreProductListFragment$4 implements Animation.AnimationListener {
    final ECStoreProductListFragment fragment;
    final View view;
    final ECStoreCategory category;

    ECStoreProductListFragment$4(ECStoreProductListFragment fragment, View view, ECStoreCategory category) {
        this.fragment = fragment;
        this.view = view;
        this.category = category;
    }

    public void onAnimationStart(Animation animation) {
    }

    /**
     * The overlay is hidden before the listener runs. The listener receives the fragment's own
     * filter model instance. If the listener has been collected, the tap ends with only the
     * animation.
     */
    public void onAnimationEnd(Animation animation) {
        this.fragment.mScaleOutEffectView.setVisibility(8);
        if (this.fragment.mOnStoreCategoryClickListenerRef != null) {
            ECStoreProductListFragment$OnStoreCategoryClickListener myLocL2Listener = this.fragment.mOnStoreCategoryClickListenerRef.get();
            if (myLocL2Listener != null) {
                myLocL2Listener.onStoreCategoryItemClicked(this.view, this.fragment.mStoreId, this.category, this.fragment.mFilterDataModel);
            }
        }
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
