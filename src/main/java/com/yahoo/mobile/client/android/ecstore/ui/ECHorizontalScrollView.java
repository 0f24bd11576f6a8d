/*
 * Extends HorizontalScrollView only to pass each new horizontal scroll offset to one optional
 * listener, after the platform has handled the change.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/** A HorizontalScrollView that reports its scroll position. */
public class ECHorizontalScrollView extends HorizontalScrollView {
    private ECHorizontalScrollView$OnScrollListener onScrollListener;

    public ECHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(ECHorizontalScrollView$OnScrollListener listener) {
        onScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            // l is the new horizontal offset in pixels; the vertical values are dropped.
            onScrollListener.onScroll(l);
        }
    }
}
