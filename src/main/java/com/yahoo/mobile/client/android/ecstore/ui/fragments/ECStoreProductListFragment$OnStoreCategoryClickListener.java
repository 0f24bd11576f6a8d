package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.view.View;

import com.yahoo.mobile.client.android.ecstore.models.ECStoreCategory;
import com.yahoo.mobile.client.android.ecstore.ui.productfilter.FilterDataModel;

/**
 * Callback for a tapped store category, carrying the tapped view, the store id and the current
 * filter model.
 */
public interface ECStoreProductListFragment$OnStoreCategoryClickListener {
	void onStoreCategoryItemClicked(View view, String storeId, ECStoreCategory storeCategory, FilterDataModel filterDataModel);
}
