/*
 * A row without stream data that shows the empty loading space at the top of the discovery list.
 * getView returns a recycled view whose tag holds a placeholder holder. Otherwise it builds a new
 * holder, and that holder's LoadingLayout becomes the row view.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.View;
import android.view.ViewGroup;

public class DiscoveryListAdapter$DiscoveryTabPlaceholderRow extends DiscoveryListAdapter$StreamRow {
    final DiscoveryListAdapter adapter;

    public DiscoveryListAdapter$DiscoveryTabPlaceholderRow(DiscoveryListAdapter discoveryListAdapter) {
        // Passing null data means no code in this row may read data.
        super(discoveryListAdapter, null);
        this.adapter = discoveryListAdapter;
    }

    @Override
    public final int getViewType() {
        return DiscoveryListAdapter$DiscoveryViewType.DISCOVERY_TAB_PLACEHOLDER_ROW_TYPE.ordinal();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        DiscoveryListAdapter$DiscoveryTabPlaceholderRow$DiscoveryTabPlaceholderViewHolder viewHolder;
        if (convertView != null && convertView.getTag() instanceof DiscoveryListAdapter$DiscoveryTabPlaceholderRow$DiscoveryTabPlaceholderViewHolder) {
            viewHolder = (DiscoveryListAdapter$DiscoveryTabPlaceholderRow$DiscoveryTabPlaceholderViewHolder) convertView.getTag();
        }
        else {
            viewHolder = null;
        }
        if (viewHolder == null) {
            // A recycled view of another row type is discarded rather than rebound, and every new
            // holder also replaces the adapter's mLoadingLayout.
            return new DiscoveryListAdapter$DiscoveryTabPlaceholderRow$DiscoveryTabPlaceholderViewHolder(this, parent).view;
        }
        return convertView;
    }
}
