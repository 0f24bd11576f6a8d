package com.yahoo.mobile.client.android.ecstore.ui;

/**
 * Bounce-end listener that keeps the footer shown for 1.5 s, then posts the return slide.
 */
class OverscrollRectagnularViewPager$1 implements OverscrollContainer$SmoothScrollRunnable$ScrollAnimationListener {
    final long delayMillis;
    final OverscrollRectagnularViewPager pager;

    OverscrollRectagnularViewPager$1(OverscrollRectagnularViewPager overscrollRectagnularViewPager) {
        pager = overscrollRectagnularViewPager;
        delayMillis = 1500;
    }

    @Override
    public final void onAnimationEnd(final OverscrollContainer$SmoothScrollRunnable runnable) {
        pager.postDelayed(new OverscrollRectagnularViewPager$1$1(this, runnable), delayMillis);
    }
}
