package com.yahoo.mobile.client.android.ecstore.ui;

import android.support.v4.view.ViewCompat;
import android.view.animation.DecelerateInterpolator;

/**
 * Delayed step that reuses the finished bounce runnable as a 300 ms decelerating slide back to
 * zero.
 */
class OverscrollRectagnularViewPager$1$1 implements Runnable {
    final OverscrollRectagnularViewPager$1 outer;
    final OverscrollContainer$SmoothScrollRunnable runnable;

    OverscrollRectagnularViewPager$1$1(OverscrollRectagnularViewPager$1 listener, OverscrollContainer$SmoothScrollRunnable smoothScrollRunnable) {
        outer = listener;
        runnable = smoothScrollRunnable;
    }

    @Override
    public void run() {

        // Skipped when a touch has cleared keepRunning in the meantime.
        if (runnable != null && runnable.keepRunning) {
            // Cleared so the return slide does not schedule another delayed return.
            runnable.listener = null;
            runnable.interpolator = new DecelerateInterpolator();
            runnable.duration = 300;
            // Negated because scrollOverscroll negates again, so the first frame matches the
            // current scrollX.
            int startValue = -outer.pager.getScrollX();
            OverscrollContainer<?> container = runnable.containerRef.get();
            if (container != null) {
                // restart the animation from the current scroll position back to zero
                runnable.startValue = startValue;
                runnable.endValue = 0;
                runnable.startTime = -1;
                ViewCompat.postOnAnimation(container, runnable);
            }
        }
    }
}
