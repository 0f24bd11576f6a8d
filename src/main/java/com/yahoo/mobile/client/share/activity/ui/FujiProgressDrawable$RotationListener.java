/*
 * Stores the rotation animator's current angle, 0 to 360, which draw adds to both arcs so the
 * whole figure turns.
 */
package com.yahoo.mobile.client.share.activity.ui;

import android.animation.ValueAnimator;

class FujiProgressDrawable$RotationListener implements ValueAnimator.AnimatorUpdateListener {

    final FujiProgressDrawable drawable;
    FujiProgressDrawable$RotationListener(FujiProgressDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        drawable.rotation = ((Float) animation.getAnimatedValue()).floatValue();
    }
}
