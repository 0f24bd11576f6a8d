/*
 * Receives a product count from the image-search adapter once a fetched page sets it.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

public interface ECImageSearchProductListAdapter$OnDataReadyListener {
    public void onDataReady(int totalCount);
}
