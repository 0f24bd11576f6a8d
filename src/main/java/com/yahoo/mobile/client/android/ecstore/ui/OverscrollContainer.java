/*
 * Lets the user drag a horizontal strip past its end: a subclass supplies the main view, sized to
 * the screen width, and anything added after it sits to its right. onInterceptTouchEvent claims a
 * leftward, mostly horizontal drag beyond the touch slop while isAtEnd() holds. onTouchEvent then
 * scrolls by half the finger distance, calls smoothScrollBack on release and posts a slide back to
 * zero on cancel. scrollOverscroll is the hook subclasses override to follow both drag and
 * animation positions.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

public abstract class OverscrollContainer<T extends View> extends LinearLayout {

    protected boolean overscrolling = false;
    /**
     * Position a SmoothScrollRunnable leaves behind while isAtEnd() holds; a later drag adds its
     * distance to it.
     */
    int overscrollOffset = 0;
    private T overscrollView = null;
    private float downX = 0;
    private float downY = 0;
    private int touchSlop;

    public OverscrollContainer(Context context) {
        this(context, null);
    }

    public OverscrollContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);

        // createOverscrollView runs inside this constructor, before a subclass's own fields are
        // initialized, so it must not rely on them.
        overscrollView = createOverscrollView();
        addView(overscrollView, new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels,
                LinearLayout.LayoutParams.MATCH_PARENT));

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Returns whether the scroller is currently at the end
     */
    protected abstract boolean isAtEnd();

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        int action = (ev.getAction());
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            // Each gesture starts unclaimed; once set, overscrolling stays true until the release
            // or cancel in onTouchEvent.
            overscrolling = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (!overscrolling) {
                float moveX = ev.getX() - downX;
                float moveY = ev.getY() - downY;
                float absMoveX = Math.abs(moveX);
                float absMoveY = Math.abs(moveY);

                if (absMoveX > touchSlop && absMoveX > absMoveY) {

                    if (isAtEnd() && moveX < 0) {
                        overscrolling = true;
                    }
                }
            }
        }
        return overscrolling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = (event.getAction());
        // Half the finger travel since ACTION_DOWN: a 200 px leftward drag gives s = -100, so
        // scrollOverscroll scrolls to 100.
        float s = event.getX() - downX;
        s *= 0.5f;

        if (action == MotionEvent.ACTION_MOVE) {
            this.scrollOverscroll(overscrollOffset + s, 0f);
        } else if (action == MotionEvent.ACTION_UP) {
            smoothScrollBack(s, event.getY());
            overscrolling = false;
        } else if (action == MotionEvent.ACTION_CANCEL) {
            // A cancelled drag is no release: it only slides back, whatever the subclass does on
            // release.
            setOverscrollViewWithAnimation(new OverscrollContainer$SmoothScrollRunnable(this, (int) s, 0, 300,
                    new DecelerateInterpolator()));
            overscrolling = false;
        }

        // Always consumes, so the rest of the gesture keeps coming here.
        return true;
    }

    protected abstract T createOverscrollView();

    public T getOverscrollView() {
        return overscrollView;
    }

    protected void scrollOverscroll(final float x, float y) {
        // Negated because a leftward drag gives a negative x, while revealing content to the right
        // needs a positive scroll.
        scrollTo((int) -x, 0);
    }

    protected void setOverscrollViewWithAnimation(final OverscrollContainer$SmoothScrollRunnable runnable) {
        if (runnable != null) {
            post(runnable);
        }
    }

    protected void smoothScrollBack(final float x, float y) {
        setOverscrollViewWithAnimation(new OverscrollContainer$SmoothScrollRunnable(this, (int) x, 0, 300,
                new DecelerateInterpolator()));
    }
}
