package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import com.yahoo.mobile.client.android.ecstore.models.ECProduct;

/**
 * Callback for a product being added to or removed from the user's collection.
 */
public interface ECStoreProductListFragment$OnECProductListFragmentCollectionListener {
	void onECProductListCollectionChanged(ECProduct product, boolean isCollected);
}
