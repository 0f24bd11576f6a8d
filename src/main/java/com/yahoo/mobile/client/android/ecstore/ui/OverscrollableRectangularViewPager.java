/*
 * Pager used as the overscroll view; after handling each touch it clears any request to block
 * parent interception, so the enclosing container can still claim a leftward drag at the last
 * page.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

class OverscrollableRectangularViewPager extends RectangularViewPager {

    public OverscrollableRectangularViewPager(Context context) {
        this(context, null);
    }

    public OverscrollableRectangularViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean touchEvent = super.onTouchEvent(ev);
        requestDisallowInterceptTouchEvent(false);
        return touchEvent;
    }
}
