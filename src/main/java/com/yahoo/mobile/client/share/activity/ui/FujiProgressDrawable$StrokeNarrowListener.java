/*
 * Drives the grow phase: it stores the arc length and thins the stroke from max toward min as the
 * arc lengthens.
 */
package com.yahoo.mobile.client.share.activity.ui;

import android.animation.ValueAnimator;

class FujiProgressDrawable$StrokeNarrowListener implements ValueAnimator.AnimatorUpdateListener {

    final FujiProgressDrawable drawable;

    FujiProgressDrawable$StrokeNarrowListener(FujiProgressDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        drawable.arcLength = ((Float) animation.getAnimatedValue()).floatValue();
        // Example: with min 2, max 6 and fraction 0.5, the interpolation gives 0.5 and the width
        // is 6 - 4*0.5 = 4.
        drawable.paint.setStrokeWidth(drawable.maxStrokeWidth - (drawable.maxStrokeWidth - drawable.minStrokeWidth) * FujiProgressDrawable.accelerateDecelerateInterpolator.getInterpolation(animation.getAnimatedFraction()));
    }
}
