package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.View;

/**
 * A gesture detector that will give feedback to its listener when the wrapped view can't
 * be scrolled further.
 */
public class TabOverScrollGestureDetector extends GestureDetector {
    /**
     * overFlingView is tested with canScrollVertically on every scroll and fling. Edge hits are
     * reported to listener.
     */
    public TabOverScrollGestureDetector(Context context, final View overFlingView, final TabOverScrollGestureDetector$OverScrollGestureListener listener) {
        super(context, new TabOverScrollGestureDetector$1(overFlingView, listener));
    }
}
