/*
 * Turns a ListView's touches and scrolls into IScrollable events. Setting an IScrollable listener
 * also installs a platform scroll listener, so every scroll reports an estimated distance from the
 * top. onTouchEvent reports begin on down and, on up or cancel, end with the vertical velocity
 * from a VelocityTracker. Vertical over-scroll clamps are reported as well. All of these events go
 * to the same stored listener, and none are sent while it is null.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * The app's list view, wrapped by the pull-to-refresh lists. Screens inside a scrollable tab
 * holder listen to it through IScrollable$OnScrollListener: begin on touch down, the list's
 * scrolled distance while it moves, end on release.
 */
public class ECListView extends ListView implements IScrollable {

    private IScrollable$OnScrollListener scrollableListener;
    private VelocityTracker velocityTracker;

    public ECListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(IScrollable$OnScrollListener listener) {
        scrollableListener = listener;
        if (listener == null) {
            // The cast picks the platform overload, and null removes the platform listener along
            // with this one.
            super.setOnScrollListener((AbsListView.OnScrollListener) null);
            return;
        }
        // Only onScroll is forwarded; scroll-state changes are ignored.
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
                if (scrollableListener != null) {
                    scrollableListener.onScroll(ECListView.this, 0, getScrolledY());
                }
            }
        });
    }

    /** Distance scrolled from the top, exact while the first row is on screen. */
    private int getScrolledY() {
        View first = getChildAt(0);
        if (first == null) {
            return 0;
        }
        // Assumes every row is as tall as the first visible one: at position 5, with rows 100 px
        // high and the top at -30, the result is 5 × 100 + 30 = 530.
        return getFirstVisiblePosition() * first.getHeight() - first.getTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollableListener != null) {
            if (velocityTracker == null) {
                // Obtained the first time it is needed and reused for every later gesture.
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(ev);
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                scrollableListener.onScrollBegin(this, 0, getScrolledY());
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Units of 1 make the velocity pixels per millisecond.
                velocityTracker.computeCurrentVelocity(1);
                scrollableListener.onScrollEnd(this, 0, getScrolledY(), velocityTracker.getYVelocity());
                // Cleared so that the next gesture's velocity is not mixed with this one's
                // movements.
                velocityTracker.clear();
            }
        }
        // The list always handles the event itself, whether or not a listener is set.
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // Only vertical clamping is reported, and the flag passed on is always true.
        if (scrollableListener != null && clampedY) {
            scrollableListener.onOverScrolled(true);
        }
    }
}
