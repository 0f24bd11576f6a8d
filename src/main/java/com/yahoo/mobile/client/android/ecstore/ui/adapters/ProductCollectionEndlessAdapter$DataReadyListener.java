package com.yahoo.mobile.client.android.ecstore.ui.adapters;

/** Told, after each page, how many favourite products there are. */
public interface ProductCollectionEndlessAdapter$DataReadyListener {
    void onDataReady(int count);
}
