/*
 * Reports each scroll's life to one listener: begin on touch down or interception, positions while
 * scrolling, and end once motion stops. On finger lift the vertical velocity decides whether the
 * scroll ends at once or a ScrollEndChecker polls every 40 ms until a whole interval passes with
 * no scroll change. The flags scrolling, hasScrolled and touchDownPending are shared by the touch
 * handlers, onScrollChanged and the checker. Layout also recomputes whether the content overflows
 * the view, and touches on content that fits go to an overscroll detector.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.ScrollView;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

public class ObservableScrollView extends ScrollView implements
        IScrollable,
        TabOverScrollGestureDetector$OverScrollGestureListener {

    /**
     * True from scroll begin until scroll end is reported; positions are reported only while it is
     * set.
     */
    boolean scrolling;
    /**
     * Set by every scroll change and cleared by the checker, so a poll that finds it false knows
     * the position held still for 40 ms.
     */
    boolean hasScrolled;
    Runnable scrollEndChecker;
    /**
     * Marks a touch down that arrived while a scroll with no fling animator was still ending; the
     * next check consumes it instead of ending the scroll.
     */
    boolean touchDownPending;
    IScrollable$OnScrollListener onScrollListener = null;
    private int contentHeight;
    private ObservableScrollView$OnContentHeightChangedListener contentHeightListener;

    private boolean scrollEnabled = true;
    private boolean scrollEnableState = true;
    ObjectAnimator flingAnimator;
    boolean animationCancelled;

    private float lastTouchX;
    private float lastTouchY;
    private float totalDeltaX;
    private float totalDeltaY;

    private VelocityTracker velocityTracker = VelocityTracker.obtain();
    private GestureDetector overScrollDetector;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // hasScrolled is set even when no report is sent, so the checker keeps polling while the
        // view still moves.
        if (onScrollListener != null && scrolling) {
            onScrollListener.onScroll(this, l, t);
        }

        hasScrolled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean value = false;

        try {
            value = super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) { //ignore and report
            e.printStackTrace();
            YCrashManager.handleSilentException(e);
        }

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A touch during an ongoing scroll does not start a new one: with no animator it marks
            // the pending touch, and with one it cancels it so that animation's end is not
            // reported.
            if (scrolling) {
                if (flingAnimator == null) {
                    touchDownPending = true;
                } else {
                    flingAnimator.cancel(); //trigger animation cancel event
                    flingAnimator = null;
                }
            } else {
                scrolling = true;
                if (onScrollListener != null) {
                    onScrollListener.onScrollBegin(this, getScrollX(), getScrollY());
                }
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            velocityTracker.addMovement(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            touchDownPending = false;
            final int PIXELS_PER_MILLISECOND = 1;
            // A unit of 1 gives pixels per millisecond, so the 0.1 threshold below is 100 pixels
            // per second.
            velocityTracker.computeCurrentVelocity(PIXELS_PER_MILLISECOND);
            float velocity = velocityTracker.getYVelocity();
            // A slow lift ends the scroll at once: 0.05 px/ms ends it, while 2 px/ms starts
            // polling.
            if (Math.abs(velocity) < 0.1) {
                scrolling = false;
                if (onScrollListener != null) {
                    onScrollListener.onScrollEnd(this, getScrollX(), getScrollY(), velocityTracker.getYVelocity());
                }
            } else {
                hasScrolled = false;
                // polls until the scroll position stops changing
                scrollEndChecker = new ScrollEndChecker(this, velocity);

                postDelayed(scrollEndChecker, 40);
            }
            velocityTracker.clear();
        }
        return value;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean value = false;
        // Overscroll is detected only when there is no child or the child is not taller than the
        // view; the detector is made on first need and reports back through onGestureOverScrolled.
        if (getChildAt(0) == null || getChildAt(0).getHeight() <= getHeight()) {
            if (overScrollDetector == null) {
                overScrollDetector = new TabOverScrollGestureDetector(getContext(), this, this);
            }
            overScrollDetector.onTouchEvent(ev);
        }

        if (scrollEnabled) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    totalDeltaY = totalDeltaX = 0;
                    lastTouchX = ev.getX();
                    lastTouchY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float touchX = ev.getX();
                    float touchY = ev.getY();
                    float deltaX = touchX - lastTouchX;
                    float deltaY = touchY - lastTouchY;

                    totalDeltaX += Math.abs(deltaX);
                    totalDeltaY += Math.abs(deltaY);

                    lastTouchX = touchX;
                    lastTouchY = touchY;

                    // When summed horizontal travel exceeds vertical, such as 30 px across against
                    // 10 px down, the event is not intercepted, so horizontal gestures reach the
                    // children.
                    if (totalDeltaX > totalDeltaY) {
                        return value;
                    }
                default:
                    break;
            }
        } else {
            return value;
        }

        try {
            value = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) { //ignore and report
            e.printStackTrace();
            YCrashManager.handleSilentException(e);
        }

        // Interception starts or continues a scroll exactly as a touch down does in onTouchEvent.
        if (value) {
            if (scrolling) {
                if (flingAnimator == null) {
                    touchDownPending = true;
                } else {
                    flingAnimator.cancel(); //trigger animation cancel event
                    flingAnimator = null;
                }
            } else {
                scrolling = true;
                if (onScrollListener != null) {
                    onScrollListener.onScrollBegin(this, getScrollX(), getScrollY());
                }
            }
        }
        return value;
    }

    public IScrollable$OnScrollListener getOnScrollListener() {
        return onScrollListener;
    }

    public void setOnScrollListener(IScrollable$OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    /**
     * This getter and setter let an ObjectAnimator animate the property named animatorScrollY;
     * setting it also resets horizontal scroll to 0.
     */
    public int getAnimatorScrollY() {
        return getScrollY();
    }

    public void setAnimatorScrollY(int value) {
        scrollTo(0, value);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean oldScrollEnableState = scrollEnabled;
        // While false, the scrollTo override drops any scroll the base layout makes, so the scroll
        // position is kept through layout.
        scrollEnabled = false; //we don't want the layout is affected by the scroll enabling change
        super.onLayout(changed, l, t, r, b);
        scrollEnabled = oldScrollEnableState;

        if (getChildCount() > 0) {
            int height = getChildAt(0).getHeight();
            if (height != contentHeight) {
                if (contentHeightListener != null)
                    contentHeight = height;
            }
        }

        //recompute the scrolling state
        boolean newState = true;
        if (scrollEnabled && getChildCount() != 0) {
            View child = getChildAt(0);
            // The child's layout params must be MarginLayoutParams, or this cast throws.
            MarginLayoutParams margins = (MarginLayoutParams) child.getLayoutParams();
            // Content overflows when child bottom plus bottom padding and margin exceeds the view
            // height: bottom 900 with 20 padding and 0 margin in an 800-high view gives 920 > 800,
            // so the state is true.
            int contentBottom = child.getBottom() + getPaddingBottom() + margins.bottomMargin;
            final int height = getHeight();
            if (contentBottom > height) {
                newState = true;
            } else {
                newState = false;
            }
        } else {
            newState = false;
        }
        if (newState != scrollEnableState) {
            if (onScrollListener != null) {
                onScrollListener.onScrollEnableChanged(this, newState);
            }
        }
        scrollEnableState = newState;
    }

    @Override
    public void scrollTo(int x, int y) {
        if (scrollEnabled) {
            super.scrollTo(x, y);
        }
    }

    public ObservableScrollView$OnContentHeightChangedListener getOnContentHeightChangedListener() {
        return contentHeightListener;
    }

    public void setOnContentHeightChangedListener(ObservableScrollView$OnContentHeightChangedListener newListener) {
        contentHeightListener = newListener;
    }

    @Override
    public final void onGestureOverScrolled(boolean atTopEdge) {
        if (onScrollListener != null) {
            onScrollListener.onOverScrolled(atTopEdge);
        }
    }

    /**
     * Polls the scroll view after a fast lift; each run stops, ends the scroll or schedules itself
     * again.
     */
    static class ScrollEndChecker
        implements Runnable
    {

        final ObservableScrollView scrollView;
        final float velocity;

        public void run()
        {
            // A touch down since the last poll stops polling with scrolling still true, leaving
            // the new touch to drive the scroll.
            if (scrollView.touchDownPending)
            {
                scrollView.touchDownPending = false;
            } else
            if (!scrollView.hasScrolled)
            {
                // No change for a whole 40 ms interval ends the scroll, reported with the velocity
                // from the lift.
                scrollView.scrolling = false;
                if (scrollView.onScrollListener != null)
                    scrollView.onScrollListener.onScrollEnd(scrollView, scrollView.getScrollX(), scrollView.getScrollY(), velocity);
            } else
            {
                scrollView.hasScrolled = false;
                scrollView.postDelayed(scrollView.scrollEndChecker, 40L);
            }
        }

        ScrollEndChecker(ObservableScrollView scrollView, float velocity)
        {
            this.scrollView = scrollView;
            this.velocity = velocity;
        }
    }

    /**
     * Reports begin and end for an animated scroll; a cancel sets animationCancelled so the later
     * end callback reports nothing.
     */
    static class FlingAnimatorListener
        implements Animator.AnimatorListener
    {

        ObservableScrollView scrollView;

        public void onAnimationCancel(Animator animator)
        {
            scrollView.animationCancelled = true;
        }

        public void onAnimationEnd(Animator animator)
        {
            if (!scrollView.animationCancelled)
            {
                scrollView.scrolling = false;
                scrollView.flingAnimator = null;
                if (scrollView.onScrollListener != null)
                    scrollView.onScrollListener.onScrollEnd(scrollView, scrollView.getScrollX(), scrollView.getScrollY(), 0.0F);
            }
        }

        public void onAnimationRepeat(Animator animator)
        {
        }

        public void onAnimationStart(Animator animator)
        {
            scrollView.scrolling = true;
            if (scrollView.onScrollListener != null)
                scrollView.onScrollListener.onScrollBegin(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
        }
    }
}
