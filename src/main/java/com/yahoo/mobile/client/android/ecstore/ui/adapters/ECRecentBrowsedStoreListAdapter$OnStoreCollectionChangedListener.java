/*
 * Receives the heart button's view, the store, and whether the store was added to or removed from
 * the collection.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.View;

import com.yahoo.mobile.client.android.ecstore.models.ECStore;

public interface ECRecentBrowsedStoreListAdapter$OnStoreCollectionChangedListener {
    public void onStoreCollectionChanged(View view, ECStore store, boolean added);
}
