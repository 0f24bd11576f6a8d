package com.yahoo.mobile.client.android.ecstore.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class TabOverScrollGestureDetector$1 extends GestureDetector.SimpleOnGestureListener {
    final View view;

    final TabOverScrollGestureDetector$OverScrollGestureListener listener;

    TabOverScrollGestureDetector$1(final View view, final TabOverScrollGestureDetector$OverScrollGestureListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A negative velocityY reports true and a positive one reports false. This is the opposite
        // sign mapping from onScroll.
        if (!view.canScrollVertically((int) -Math.signum(velocityY))) {
            if (velocityY < 0) {
                listener.onGestureOverScrolled(true);
            } else if (velocityY > 0) {
                listener.onGestureOverScrolled(false);
            }
        }
        // Returns the superclass result, so this listener never claims the gesture itself.
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // The direction tested is -distanceY truncated to int, so a move smaller than one pixel
        // passes 0. A positive distanceY reports true and a negative one reports false.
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
