/*
 * Callback that ECMapFragment calls from onViewCreated once the map view exists.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

public interface ECMapFragment$OnMapReadyListener {
    public void onMapReady();
}
