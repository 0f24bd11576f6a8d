/*
 * Copies the offset animator's current value into the drawable's arcOffset, which draw adds to
 * both arcs' start angles.
 */
package com.yahoo.mobile.client.share.activity.ui;

import android.animation.ValueAnimator;

class FujiProgressDrawable$ArcOffsetListener implements ValueAnimator.AnimatorUpdateListener {

    final FujiProgressDrawable drawable;
    FujiProgressDrawable$ArcOffsetListener(FujiProgressDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The value is a boxed Float because the animator was built with ofFloat.
        drawable.arcOffset = ((Float) animation.getAnimatedValue()).floatValue();
    }
}
