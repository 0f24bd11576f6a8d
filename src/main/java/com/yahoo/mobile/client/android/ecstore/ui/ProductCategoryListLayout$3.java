package com.yahoo.mobile.client.android.ecstore.ui;

/**
 * When run, sets the scroll view's horizontal position without animation; scrollView must already
 * be inflated.
 */
public class ProductCategoryListLayout$3 implements Runnable {
    final ProductCategoryListLayout layout;
    final int scrollX;

    public ProductCategoryListLayout$3(final ProductCategoryListLayout layout, final int scrollX) {
        this.layout = layout;
        this.scrollX = scrollX;
    }

    @Override
    public void run() {
        this.layout.scrollView.setScrollX(this.scrollX);
    }
}
