/*
 * Drives the shrink phase: it stores the arc length and thickens the stroke from min toward max as
 * the arc shortens.
 */
package com.yahoo.mobile.client.share.activity.ui;

import android.animation.ValueAnimator;

class FujiProgressDrawable$StrokeWidenListener implements ValueAnimator.AnimatorUpdateListener {

    final FujiProgressDrawable drawable;

    FujiProgressDrawable$StrokeWidenListener(FujiProgressDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        drawable.arcLength = ((Float) animation.getAnimatedValue()).floatValue();
        // Example: with min 2, max 6 and fraction 0.5, the width is 2 + 4*0.5 = 4; at fraction 1
        // it reaches 6.
        drawable.paint.setStrokeWidth(drawable.minStrokeWidth + (drawable.maxStrokeWidth - drawable.minStrokeWidth) * FujiProgressDrawable.accelerateDecelerateInterpolator.getInterpolation(animation.getAnimatedFraction()));
    }
}
