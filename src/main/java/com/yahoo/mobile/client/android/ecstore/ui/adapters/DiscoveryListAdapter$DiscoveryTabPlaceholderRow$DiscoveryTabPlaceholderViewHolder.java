/*
 * Builds the placeholder row's view from a pull-to-refresh LoadingLayout instead of inflating a
 * layout resource. The constructor stretches the layout's first child to full height with no
 * vertical margins, hands the LoadingLayout to the adapter as mLoadingLayout, and tags it with
 * this holder. The tag lets DiscoveryTabPlaceholderRow.getView recognise the view when it is
 * recycled.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * Discovery tab top placeholder for empty space which is to be used by pull to refresh view at top of list.
 *
 */
class DiscoveryListAdapter$DiscoveryTabPlaceholderRow$DiscoveryTabPlaceholderViewHolder {
    final DiscoveryListAdapter$DiscoveryTabPlaceholderRow row;

    View view;
    
    public DiscoveryListAdapter$DiscoveryTabPlaceholderRow$DiscoveryTabPlaceholderViewHolder(DiscoveryListAdapter$DiscoveryTabPlaceholderRow discoveryTabPlaceholderRow, ViewGroup parent) {
        this.row = discoveryTabPlaceholderRow;
        LoadingLayout loadingLayout = new LoadingLayout(discoveryTabPlaceholderRow.adapter.getContext());
        // Only a first child with FrameLayout parameters is changed; any other child keeps its
        // default size.
        if (loadingLayout.getChildCount() > 0) {
            View child = loadingLayout.getChildAt(0);
            if (child.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) child.getLayoutParams();
                layoutParams.topMargin = 0;
                layoutParams.bottomMargin = 0;
                layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                child.setLayoutParams(layoutParams);
            }
        }
        // Each new holder replaces the adapter's reference, so the adapter always sees the most
        // recently built loading layout.
        discoveryTabPlaceholderRow.adapter.mLoadingLayout = loadingLayout;
        this.view = loadingLayout;
        this.view.setTag(this);
    }
}
