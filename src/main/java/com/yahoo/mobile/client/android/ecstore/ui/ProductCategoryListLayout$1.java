package com.yahoo.mobile.client.android.ecstore.ui;

import android.view.View;

import com.yahoo.mobile.client.android.ecstore.models.ECStoreCategory;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.EndlessAdapter;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;

/**
 * Forwards a click only when a listener is still reachable, FastClickUtils does not report a fast
 * click, and the tag is a ClickInfo whose item is an ECStoreCategory. Anything else is dropped.
 */
class ProductCategoryListLayout$1 implements View.OnClickListener {
    final ProductCategoryListLayout layout;

    ProductCategoryListLayout$1(ProductCategoryListLayout productCategoryListLayout) {
        layout = productCategoryListLayout;
    }

    @Override
    public void onClick(View v) {

        if (layout.clickedListenerRef != null) {
            final ProductCategoryListLayout$OnProductCategoryClickedListener listener = layout.clickedListenerRef.get();
            // isFastClick is consulted only when a listener exists.
            if (listener != null && !FastClickUtils.isFastClick()) {
                if (v.getTag() instanceof EndlessAdapter.ClickInfo) {
                    EndlessAdapter.ClickInfo info = (EndlessAdapter.ClickInfo) v.getTag();
                    if (info.item instanceof ECStoreCategory) {
                        listener.onProductCategoryClicked(v, info.position, (ECStoreCategory) info.item);
                    }
                }
            }
        }
    }
}
