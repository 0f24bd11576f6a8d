/*
 * Callback for a tap on a category item, with its adapter position and category.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.view.View;

import com.yahoo.mobile.client.android.ecstore.models.ECStoreCategory;

public interface ProductCategoryListLayout$OnProductCategoryClickedListener {
    public void onProductCategoryClicked(View v, int position, ECStoreCategory category);
}
