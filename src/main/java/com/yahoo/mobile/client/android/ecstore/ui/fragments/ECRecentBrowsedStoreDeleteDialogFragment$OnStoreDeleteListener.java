package com.yahoo.mobile.client.android.ecstore.ui.fragments;

/**
 * Callback for a confirmed delete of a recently browsed store.
 */
public interface ECRecentBrowsedStoreDeleteDialogFragment$OnStoreDeleteListener {
    /**
     * Receives the position given to newInstance.
     */
    void onStoreDelete(int position);
}
