/*
 * A stream data store whose only added behaviour is to broadcast an UPDATE_VIEW_BROADCAST intent
 * through the adapter's activity each time data is added.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.content.Intent;

import com.yahoo.mobile.client.android.ecstore.stream.ECStreamDataStore;

/**
 * Stream data store that asks the activity to update its views.
 *
 */
class DiscoveryListAdapter$ViewUpdatingDataStore extends ECStreamDataStore {
    final DiscoveryListAdapter adapter;

    DiscoveryListAdapter$ViewUpdatingDataStore(DiscoveryListAdapter discoveryListAdapter) {
        this.adapter = discoveryListAdapter;
    }
    
    @Override
    public final void onDataAdded() {
        // The intent carries only an action string, with no extras, so receivers must reread the
        // data themselves.
        this.adapter.activity.sendBroadcast(new Intent("UPDATE_VIEW_BROADCAST"));
    }
}
