/*
 * Holds the inflated marketing activity row view and its banner image view, and tags the root view
 * with itself so the row can reuse it on the next bind.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ui.URIImageView;

class DiscoveryListAdapter$MarketingActivityRow$MarketingActivityViewHolder {
    public final URIImageView imageView;
    protected View rootView;

    public DiscoveryListAdapter$MarketingActivityRow$MarketingActivityViewHolder(DiscoveryListAdapter$MarketingActivityRow row , ViewGroup parent) {
        // Inflated against parent for its layout params but not attached to it.
        rootView = row.adapter.inflater.inflate(2130903203, parent, false);
        imageView = (URIImageView) rootView.findViewById(R.id.marketing_activity_banner);
        rootView.setTag(this);
    }

    public final View getRootView() {
        return rootView;
    }
}
