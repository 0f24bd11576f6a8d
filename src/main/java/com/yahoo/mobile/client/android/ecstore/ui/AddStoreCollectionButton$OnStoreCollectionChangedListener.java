package com.yahoo.mobile.client.android.ecstore.ui;

import android.view.View;

import com.yahoo.mobile.client.android.ecstore.models.ECStore;

/** Told when a tap on an AddStoreCollectionButton adds its store to the favourites or removes it. */
public interface AddStoreCollectionButton$OnStoreCollectionChangedListener {
    void onStoreCollectionChanged(View button, ECStore store, boolean collected);
}
