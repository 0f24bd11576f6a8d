/*
 * Starts both animators on the main thread, and does nothing while the arc set is already started.
 */
package com.yahoo.mobile.client.share.activity.ui;

class FujiProgressDrawable$StartRunnable implements Runnable {

    final FujiProgressDrawable drawable;

    FujiProgressDrawable$StartRunnable(FujiProgressDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void run() {
        if (!drawable.animatorSet.isStarted()) {
            drawable.stopped = false;
            // Folding any leftover offset into the angles keeps the arcs where they were last
            // drawn.
            drawable.startAngle += drawable.arcOffset;
            drawable.baseAngle += drawable.arcOffset;
            drawable.arcOffset = 0.0F;
            drawable.animatorSet.start();
            drawable.rotationAnimator.start();
        }
    }
}
