package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.view.View;

import com.yahoo.mobile.client.android.ecstore.ui.productfilter.ProductListFilterDialogFragment;

class ECStoreProductListFragment$1 implements View.OnClickListener {
    final ECStoreProductListFragment fragment;

    ECStoreProductListFragment$1(ECStoreProductListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Clears the user's filter settings, then reuses the filter-change handler so the reload path
     * matches a dialog change.
     */
    public final void onClick(View v) {
        ProductListFilterDialogFragment.clearUserSettings(this.fragment.mFilterDataModel);
        this.fragment.mFilterDataChangeHandler.onDataChanged();
    }
}
