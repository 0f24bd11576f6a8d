/*
 * Takes a product and an added flag. The image-search adapter hands a weak reference to it to its
 * inner product list.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import com.yahoo.mobile.client.android.ecstore.models.ECProduct;

public interface ECImageSearchProductListAdapter$OnProductCollectionChangedListener {
    public void onProductCollectionChanged(ECProduct product, boolean added);
}
