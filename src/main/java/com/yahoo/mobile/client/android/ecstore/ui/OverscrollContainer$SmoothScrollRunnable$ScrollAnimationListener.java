/*
 * Callback a SmoothScrollRunnable invokes once its animation stops.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

public interface OverscrollContainer$SmoothScrollRunnable$ScrollAnimationListener {
    void onAnimationEnd(OverscrollContainer$SmoothScrollRunnable scroller);
}
