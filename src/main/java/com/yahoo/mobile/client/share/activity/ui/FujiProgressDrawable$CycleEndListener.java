/*
 * Runs when the arc set ends, moves both arcs on by one cycle, then either reposts the restart or
 * thins the stroke.
 */
package com.yahoo.mobile.client.share.activity.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class FujiProgressDrawable$CycleEndListener extends AnimatorListenerAdapter {

    final FujiProgressDrawable drawable;

    FujiProgressDrawable$CycleEndListener(FujiProgressDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        // The offset ended at 160, so adding 160 here while zeroing it leaves each drawn start
        // angle unchanged.
        drawable.startAngle += 160.0F;
        drawable.baseAngle += 160.0F;
        drawable.arcOffset = 0.0F;
        if (!drawable.stopped) {
            drawable.handler.post(drawable.restartRunnable);
            return;
        }
        // Also reached through end() in stop.
        drawable.paint.setStrokeWidth(drawable.minStrokeWidth);
    }
}
