package com.yahoo.mobile.client.android.ecstore.ui;

import com.yahoo.mobile.client.android.ecstore.models.ECProduct;

/** Told when a tap on an AddProductCollectionButton adds its product to the favourites or removes it. */
public interface AddProductCollectionButton$OnProductCollectionEventListener {
    void onProductCollectionChanged(ECProduct product, boolean added);
}
