package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.animation.Animation;

/**
 * Animation listener that removes the item at the given position once the animation ends.
 *
 */
class DiscoveryListAdapter$RemoveOnAnimationEnd implements Animation.AnimationListener {
    final DiscoveryListAdapter adapter;
    final int position;
    
    /**
     * The position is fixed when the listener is built, so it names the item that was animating
     * then.
     */
    DiscoveryListAdapter$RemoveOnAnimationEnd(DiscoveryListAdapter discoveryListAdapter, int position) {
        this.adapter = discoveryListAdapter;
        this.position = position;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // do nothing
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Removal waits until the animation ends, so the item stays in the list while it animates
        // out.
        this.adapter.setItemRemoved(this.position);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // do nothing
    }
}
