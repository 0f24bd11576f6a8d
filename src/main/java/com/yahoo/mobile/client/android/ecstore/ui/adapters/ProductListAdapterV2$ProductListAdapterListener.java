package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.View;

import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.models.ECProducts$ECBackFillCollection;
import com.yahoo.mobile.client.android.ecstore.models.ECStoreCategory;

/** Told of each loaded page's total, of favourite changes in the cells and of taps on the header's categories. */
public interface ProductListAdapterV2$ProductListAdapterListener {
    void onProductListUpdated(int totalCount, ECProducts$ECBackFillCollection backFillCollection);

    void onProductCollectionChanged(ECProduct product, boolean added);

    void onProductCategoryClicked(View itemView, int position, ECStoreCategory category);
}
