/*
 * Inflates the recommendation row view, keeps it as both root view and frame, and tags it with
 * this holder so the row can reuse it.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.ecstore.ui.DiscoveryListBehaviorRecommendFrameV2;

class DiscoveryListAdapter$RecommendProductRow$RecommendProductViewHolderV2 {
    public final DiscoveryListBehaviorRecommendFrameV2 frame;
    protected View rootView;

    public DiscoveryListAdapter$RecommendProductRow$RecommendProductViewHolderV2(DiscoveryListAdapter$RecommendProductRow row , ViewGroup parent) {
        rootView = row.adapter.inflater.inflate(2130903198, parent, false);
        // The cast needs the inflated root itself to be a DiscoveryListBehaviorRecommendFrameV2.
        frame = (DiscoveryListBehaviorRecommendFrameV2) rootView;
        rootView.setTag(this);
    }

    public final View getView() {
        return rootView;
    }
}
