package com.yahoo.mobile.client.android.ecstore.ui;

import android.view.View;
import android.view.animation.Animation;

class URIImageView$1 implements Animation.AnimationListener {
    final URIImageView view;

    URIImageView$1(final URIImageView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The view is made visible once the fade-in finishes.
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
