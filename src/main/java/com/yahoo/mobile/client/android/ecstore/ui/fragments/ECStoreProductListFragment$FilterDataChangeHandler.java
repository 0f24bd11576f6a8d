/*
 * Reacts to a change in the filter model by refreshing the filter menu icon, hiding the no-result
 * panel, label and clear-filter button, and asking the adapter to load products again. The
 * fragment is held through a WeakReference, so this listener does not by itself keep the fragment
 * reachable.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.view.View;

import com.yahoo.mobile.client.android.ecstore.ui.productfilter.FilterDataModel$FilterDataChangeListener;

import java.lang.ref.WeakReference;

class ECStoreProductListFragment$FilterDataChangeHandler extends FilterDataModel$FilterDataChangeListener {
    private final WeakReference<ECStoreProductListFragment> fragmentRef;

    public ECStoreProductListFragment$FilterDataChangeHandler(ECStoreProductListFragment fragment) {
        this.fragmentRef = new WeakReference(fragment);
    }

    @Override
    public final void onDataChanged() {
        ECStoreProductListFragment fragment = this.fragmentRef.get();
        // A cleared reference or a fragment that is no longer valid turns the change into a no-op,
        // so a late callback never touches views of a destroyed fragment.
        if (fragment != null && fragment.isValid()) {
            fragment.updateFilterIcon();
            // Each view is null-checked because the handler can fire before onCreateView has
            // assigned them.
            if (fragment.mNoResultView != null) {
                fragment.mNoResultView.setVisibility(View.INVISIBLE);
            }
            if (fragment.mNoResultText != null) {
                fragment.mNoResultText.setVisibility(View.INVISIBLE);
            }
            if (fragment.mNoResultOptionButton != null) {
                fragment.mNoResultOptionButton.setVisibility(View.INVISIBLE);
            }
            if (fragment.mAdapter != null) {
                fragment.mAdapter.startLoadingMore();
            }
        }
    }
}
