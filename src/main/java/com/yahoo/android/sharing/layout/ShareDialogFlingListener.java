/*
 * Collapses and restores the dialog's action bar when the share list is flung vertically. An
 * upward fling past the layout's threshold slides the action layer down out of place, and a
 * downward one slides it back, each over 500 ms. It reads flingEnabled, flingThreshold and
 * actionLayer directly from the owning ShareDialogLayout and records the bar's state in collapsed.
 */
package com.yahoo.android.sharing.layout;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class ShareDialogFlingListener extends GestureDetector.SimpleOnGestureListener {

    final ShareDialogLayout layout;
    boolean collapsed = false;

    ShareDialogFlingListener(ShareDialogLayout layout) {
        this.layout = layout;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 != null && e2 != null && layout.flingEnabled) {
            if (e1.getY() - e2.getY() > layout.flingThreshold) {
                // collapsed stops a repeated upward fling from restarting the animation; the
                // target y is the bar's own bottom edge plus 10 px.
                if (!collapsed) {
                    AnimatorSet set = new AnimatorSet();
                    set.playTogether(ObjectAnimator.ofFloat(layout.actionLayer, "y",
                            layout.actionLayer.getBottom() + 10));
                    set.setDuration(500).start();
                    collapsed = true;
                }
            } else if (e2.getY() - e1.getY() > layout.flingThreshold) {
                if (collapsed) {
                    AnimatorSet set = new AnimatorSet();
                    set.playTogether(ObjectAnimator.ofFloat(layout.actionLayer, "y", layout.actionLayer.getTop()));
                    set.setDuration(500).start();
                    collapsed = false;
                }
            }
        }
        // Returning false leaves the gesture unconsumed, so the list still gets the touch and can
        // scroll.
        return false;
    }
}
