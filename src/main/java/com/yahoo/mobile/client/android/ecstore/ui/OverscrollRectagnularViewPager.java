/*
 * Adds a footer with a pull/release label and arrow after a ViewPager, so dragging past the last
 * page reveals it. Every position change passes through scrollOverscroll, which switches label and
 * arrow at triggerThreshold and reports to the handler; a release past that threshold calls
 * onOverscrollTriggered instead of sliding back. bounceBack reveals the footer with a bounce,
 * BounceEndListener waits 1500 ms and ReturnSlide reuses the same runnable to slide back, while
 * onInterceptTouchEvent cancels that sequence when a touch arrives.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;

/**
 * A OverScrollContainer with ViewPager that is rectangular
 */
public class OverscrollRectagnularViewPager extends OverscrollContainer {

    private int contentWidth = 0;
    private String pullText;
    private String releaseText;
    private int padding;
    private TextView label;
    private ImageView arrow;
    /**
     * Scroll distance at which a release triggers: footer width plus padding, e.g. 120 + 16 = 136
     * px when 8 dp is 16 px.
     */
    private int triggerThreshold;
    private OverscrollRectagnularViewPager$OnOverscrollHandler overscrollHandler;

    /**
     * Pending bounce; stays set until onInterceptTouchEvent clears it.
     */
    private OverscrollContainer$SmoothScrollRunnable bounceRunnable;

    public OverscrollRectagnularViewPager(Context context) {
        this(context, null);
    }

    public OverscrollRectagnularViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Without attrs both texts stay null and padding stays 0; the 8 dp default applies only
        // when attrs are given.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OverscrollRectagnularViewPager, 0, 0);

            try {
                pullText = typedArray.getString(R.styleable.OverscrollRectagnularViewPager_pullText);
                releaseText = typedArray.getString(R.styleable.OverscrollRectagnularViewPager_releaseText);
                padding = typedArray.getDimensionPixelSize(R.styleable.OverscrollRectagnularViewPager_pullReleaseThresholdPadding,
                                                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
            } finally {
                typedArray.recycle();
            }
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View content = inflater.inflate(R.layout.simplehorizontal_overscroll_footer, null, false);

        label = (TextView) content.findViewById(R.id.catepage_sales_overscroll_label);
        arrow = (ImageView) content.findViewById(R.id.catepage_sales_overscroll_arrow);

        // Measure the content
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Unspecified specs give the footer's natural width, which fixes both its slot width and
        // the trigger threshold.
        contentWidth = content.getMeasuredWidth();
        triggerThreshold = contentWidth + padding;

        // Added after the screen-wide pager the superclass constructor placed, so the footer
        // starts off-screen to the right.
        addView(content, new LinearLayout.LayoutParams(contentWidth, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected final View createOverscrollView() {
        return new OverscrollableRectangularViewPager(getContext());
    }

    public final void bounceBack() {

        // Ends at -contentWidth, which scrollOverscroll turns into scrollX = contentWidth,
        // exposing exactly the whole footer; 1000 ms with bounce easing.
        bounceRunnable = new OverscrollContainer$SmoothScrollRunnable(this, -getScrollX(), -contentWidth, 1000, new BounceInterpolator());
        bounceRunnable.listener = new BounceEndListener(this);

        setOverscrollViewWithAnimation(bounceRunnable);
    }

    @Override
    protected final void scrollOverscroll(final float x, float y) {
        int scrollX = (int) -x;

        boolean isAboveTheLine = scrollX >= triggerThreshold;

        if (isAboveTheLine) {
            label.setText(releaseText);
            // Rotations start only from exactly 0 or 180, so frames arriving mid-rotation don't
            // restart one.
            if (arrow.getRotation() == 0) {
                arrow.animate().rotation(180).setDuration(200).start();
            }
        } else {
            label.setText(pullText);
            if (arrow.getRotation() == 180) {
                arrow.animate().rotation(0).setDuration(200).start();
            }
        }

        if (overscrollHandler != null) {
            overscrollHandler.onShowOverscrollView(isAboveTheLine);
        }

        super.scrollOverscroll(x, y);
    }

    @Override
    protected final void smoothScrollBack(float x, float y) {
        int scrollX = (int) -x;

        // Without a handler even a release past the threshold slides back; with one, nothing is
        // posted here.
        if (scrollX >= triggerThreshold && overscrollHandler != null) {
            overscrollHandler.onOverscrollTriggered();
        } else {
            super.smoothScrollBack(x, y);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean interceptEvent = super.onInterceptTouchEvent(ev);

        // Cancels a pending bounce unless the pager is at the last page with no drag in progress.
        if (bounceRunnable != null && !(isAtEnd() && !overscrolling)) {
            // keepRunning false stops frame re-posting and makes ReturnSlide skip; clearing
            // listener stops the end callback.
            bounceRunnable.keepRunning = false;
            bounceRunnable.listener = null;
            bounceRunnable = null;
            if (!overscrolling) {
                // Calls the superclass directly so this slide back never triggers the handler;
                // -getScrollX() is the x that maps to the current scroll.
                super.smoothScrollBack(-getScrollX(), 0);
            }
        }

        return interceptEvent;
    }

    @Override
    protected final boolean isAtEnd() {
        ViewPager viewPager = (ViewPager) getOverscrollView();
        PagerAdapter adapter = viewPager.getAdapter();
        // A null or empty adapter is never at the end, so no overscroll can start.
        return (adapter != null && adapter.getCount() > 0 && viewPager.getCurrentItem() == adapter.getCount() - 1);
    }

    public void setOnOverscrollEventListener(OverscrollRectagnularViewPager$OnOverscrollHandler listener) {
        overscrollHandler = listener;
    }

    static class BounceEndListener implements OverscrollContainer$SmoothScrollRunnable$ScrollAnimationListener {
        final long delayMillis;
        final OverscrollRectagnularViewPager pager;

        BounceEndListener(OverscrollRectagnularViewPager overscrollRectagnularViewPager) {
            pager = overscrollRectagnularViewPager;
            delayMillis = 1500;
        }

        @Override
        public final void onAnimationEnd(final OverscrollContainer$SmoothScrollRunnable runnable) {
            pager.postDelayed(new ReturnSlide(this, runnable), delayMillis);
        }
    }

    static class ReturnSlide implements Runnable {
        final BounceEndListener outer;
        final OverscrollContainer$SmoothScrollRunnable runnable;

        ReturnSlide(BounceEndListener listener, OverscrollContainer$SmoothScrollRunnable smoothScrollRunnable) {
            outer = listener;
            runnable = smoothScrollRunnable;
        }

        @Override
        public void run() {

            // A bounce cancelled during the pause is skipped.
            if (runnable != null && runnable.keepRunning) {
                // Clearing listener keeps the return slide from scheduling another pause.
                runnable.listener = null;
                runnable.interpolator = new DecelerateInterpolator();
                runnable.duration = 300;
                // Restarts from the current position toward 0 over 300 ms with deceleration;
                // startTime -1 makes the next frame re-base timing.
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
}
