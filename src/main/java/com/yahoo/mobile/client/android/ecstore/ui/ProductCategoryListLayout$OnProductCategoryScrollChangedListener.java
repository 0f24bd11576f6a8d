/*
 * Receives the category strip's horizontal scroll position on each scroll.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

public interface ProductCategoryListLayout$OnProductCategoryScrollChangedListener {
    public void onScrollChanged(int x);
}
