package com.yahoo.mobile.client.android.ecstore.ui;

/**
 * Relays scroll positions to the weakly held listener; nothing happens if none is set or it has
 * been collected.
 */
class ProductCategoryListLayout$2 implements ECHorizontalScrollView$OnScrollListener {
    final ProductCategoryListLayout layout;

    ProductCategoryListLayout$2(ProductCategoryListLayout productCategoryListLayout) {
        layout = productCategoryListLayout;
    }

    @Override
    public final void onScroll(int x) {
        if (layout.scrollListenerRef != null) {
            final ProductCategoryListLayout$OnProductCategoryScrollChangedListener listener =
                    layout.scrollListenerRef
                            .get();
            if (listener != null) {
                listener.onScrollChanged(x);
            }
        }
    }
}
