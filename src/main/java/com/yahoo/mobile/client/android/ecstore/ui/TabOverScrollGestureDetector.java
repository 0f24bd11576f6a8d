/*
 * A gesture detector whose internal listener checks, on each scroll and fling, whether the watched
 * view can still scroll vertically in a direction taken from the gesture. When it cannot, it
 * reports a boolean to the caller's listener.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A gesture detector that will give feedback to its listener when the wrapped view can't
 * be scrolled further.
 */
public class TabOverScrollGestureDetector extends GestureDetector {
    public TabOverScrollGestureDetector(Context context, final View overFlingView, final TabOverScrollGestureDetector$OverScrollGestureListener listener) {
        super(context, new EdgeGestureListener(overFlingView, listener));
    }

    static class EdgeGestureListener extends GestureDetector.SimpleOnGestureListener {
        final View view;

        final TabOverScrollGestureDetector$OverScrollGestureListener listener;

        EdgeGestureListener(final View view, final TabOverScrollGestureDetector$OverScrollGestureListener listener) {
            this.view = view;
            this.listener = listener;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // canScrollVertically takes a negative direction for up and a positive one for down. A
            // fling with velocityY -800 checks direction 1 and, if blocked, reports true. A
            // velocityY of 800 checks -1 and reports false, and zero velocity reports nothing.
            if (!view.canScrollVertically((int) -Math.signum(velocityY))) {
                if (velocityY < 0) {
                    listener.onGestureOverScrolled(true);
                } else if (velocityY > 0) {
                    listener.onGestureOverScrolled(false);
                }
            }
            // Returns the superclass result, which is false for SimpleOnGestureListener, so
            // reporting an overscroll does not consume the gesture.
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The cast truncates, so a distance of 0.6 checks direction 0. A distanceY of 12
            // checks -12 and, if blocked, reports true. A distanceY of -12 checks 12 and reports
            // false.
            if (!view.canScrollVertically((int) -distanceY)) {
                if (distanceY < 0) {
                    listener.onGestureOverScrolled(false);
                } else if (distanceY > 0) {
                    listener.onGestureOverScrolled(true);
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }
}
