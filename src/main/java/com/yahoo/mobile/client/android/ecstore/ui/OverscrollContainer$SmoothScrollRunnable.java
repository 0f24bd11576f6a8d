/*
 * Animates a container's overscroll position from startValue to endValue over duration
 * milliseconds, re-posting itself each animation frame until it arrives or keepRunning is cleared,
 * then calls the listener. The container is held weakly, so the animation just stops if it is
 * collected. Fields are package-visible so callers can retarget an instance; setting startTime
 * back to -1 restarts the timing.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.support.v4.view.ViewCompat;
import android.view.animation.Interpolator;

import java.lang.ref.WeakReference;

public class OverscrollContainer$SmoothScrollRunnable implements Runnable {
    boolean keepRunning = true;

    WeakReference<OverscrollContainer<?>> containerRef;

    int startValue;
    int endValue;
    long duration;

    Interpolator interpolator;
    OverscrollContainer$SmoothScrollRunnable$ScrollAnimationListener listener;

    long startTime = -1;
    private int currentValue = -1;

    public OverscrollContainer$SmoothScrollRunnable(OverscrollContainer<?> container, int startValue, int endValue, long duration,
                                 Interpolator interpolator) {
        this.containerRef = new WeakReference<OverscrollContainer<?>>(container);
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.duration = duration;
    }

    @Override
    public void run() {

        final OverscrollContainer<?> container = containerRef.get();
        if (container == null)
            return;

        // The first run only records the start time, so motion begins on the next frame.
        if (startTime == -1) {
            startTime = System.currentTimeMillis();
        } else {

            // Elapsed time in thousandths of duration, clamped to 0..1000; 150 ms into 300 gives
            // 500, an interpolation input of 0.5.
            long normalizedTime = 1000 * (System.currentTimeMillis() - startTime) / duration;
            normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);

            final int deltaY = Math.round((startValue - endValue)
                    * interpolator.getInterpolation(normalizedTime / 1000f));
            currentValue = startValue - deltaY;

            container.scrollOverscroll(currentValue, 0);

            if (container.isAtEnd()) {
                container.overscrollOffset = currentValue;
            }
        }

        if (keepRunning && endValue != currentValue) {
            ViewCompat.postOnAnimation(container, this);
        } else {
            if (listener != null) {
                listener.onAnimationEnd(this);
            }
        }
    }
}
