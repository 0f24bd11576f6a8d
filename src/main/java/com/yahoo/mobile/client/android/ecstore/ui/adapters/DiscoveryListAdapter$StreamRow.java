package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.ecstore.stream.framework.StreamData;

/**
 * The base class of all list rows
 *
 */
public abstract class DiscoveryListAdapter$StreamRow {

    protected StreamData data;
    final DiscoveryListAdapter adapter;

    public DiscoveryListAdapter$StreamRow(DiscoveryListAdapter adapter, StreamData data) {
        this.adapter = adapter;
        this.data = data;
    }

    /**
     * Gets the type of the view in this adapter
     *
     * @return The ViewType that corresponds to the data.
     */
    public int getViewType() {
        // values().length is one past the last ordinal, so this default never matches a real
        // DiscoveryViewType. Subclasses return their own ordinal.
        return DiscoveryListAdapter$DiscoveryViewType.values().length;
    }

    /**
     * Gets the view at given position
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // default implementation
        return null;
    }
}
