package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A pager of images whose height is its width times a ratio (square by default), which reports
 * taps on the current page.
 */
public class RectangularViewPager extends ViewPager {
    private float ratio = 1f;
    private RectangularViewPager$OnClickItemListener onClickItemListener;
    private GestureDetector tapDetector;

    public RectangularViewPager(Context context) {
        this(context, null);
    }

    public RectangularViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets up tap detection; call once the pager is in its layout. */
    public void setupPager() {
        tapDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (onClickItemListener != null && getAdapter() != null && getAdapter().getCount() > 0) {
                    onClickItemListener.onClickItem(getCurrentItem());
                }
                return true;
            }
        });
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    public void addPageChangeListener(ViewPager.OnPageChangeListener listener) {
        addOnPageChangeListener(listener);
    }

    public void setOnClickItemListener(RectangularViewPager$OnClickItemListener listener) {
        onClickItemListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (tapDetector != null) {
            tapDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, RectangularFrameLayout.heightSpec(widthMeasureSpec, heightMeasureSpec, ratio));
    }
}
