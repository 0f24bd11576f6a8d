package com.yahoo.mobile.client.android.ecstore.ui;

public class StoreViewAlsoViewLinearLayout$1 implements Runnable {
    final int position;
    final StoreViewAlsoViewLinearLayout layout;

    public StoreViewAlsoViewLinearLayout$1(final StoreViewAlsoViewLinearLayout layout, final int position) {
        this.layout = layout;
        this.position = position;
    }

    @Override
    public void run() {
        // Only the horizontal offset moves to position. The current vertical offset is passed back
        // unchanged.
        layout.scrollView.scrollTo(position, layout.scrollView.getScrollY());
    }
}
