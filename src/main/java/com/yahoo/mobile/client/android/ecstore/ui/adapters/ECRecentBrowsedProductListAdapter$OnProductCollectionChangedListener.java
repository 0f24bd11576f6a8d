/*
 * Receives a product and whether it was added to or removed from the collection.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import com.yahoo.mobile.client.android.ecstore.models.ECProduct;

public interface ECRecentBrowsedProductListAdapter$OnProductCollectionChangedListener {
    public void onProductCollectionChanged(ECProduct product, boolean added);
}
