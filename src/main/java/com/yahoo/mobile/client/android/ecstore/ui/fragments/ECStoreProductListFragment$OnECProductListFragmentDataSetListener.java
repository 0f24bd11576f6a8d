package com.yahoo.mobile.client.android.ecstore.ui.fragments;

/**
 * Callback that reports the total number of products in the list.
 */
public interface ECStoreProductListFragment$OnECProductListFragmentDataSetListener {
	void onECProductListItemsTotalCountReady(int totalCount);
}
