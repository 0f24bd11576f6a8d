package com.yahoo.mobile.client.android.ecstore.ui;

/** Told of the horizontal scroll position each time it changes. */
public interface ECHorizontalScrollView$OnScrollListener {
    void onScroll(int x);
}
