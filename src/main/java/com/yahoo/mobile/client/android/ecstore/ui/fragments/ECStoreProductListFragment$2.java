package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.support.v7.widget.RecyclerView;

class ECStoreProductListFragment$2 extends RecyclerView.OnScrollListener {
    final ECStoreProductListFragment fragment;

    ECStoreProductListFragment$2(ECStoreProductListFragment fragment) {
        this.fragment = fragment;
    }

    // Pull-to-refresh is enabled only while the first span starts at the first item.
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        boolean enabled = false;
        // The array is reallocated only when its length differs from g(), so scroll callbacks
        // normally reuse it.
        if (this.fragment.mFirstVisibleItemIndex == null || this.fragment.mFirstVisibleItemIndex.length != this.fragment.mLayoutManager.getSpanCount()) {
            this.fragment.mFirstVisibleItemIndex = new int[this.fragment.mLayoutManager.getSpanCount()];
        }
        this.fragment.mLayoutManager.findFirstCompletelyVisibleItemPositions(this.fragment.mFirstVisibleItemIndex);
        ECStoreProductListFragment owner = this.fragment;
        // Only entry 0 is checked. Any other value there turns pull-to-refresh off.
        if (this.fragment.mFirstVisibleItemIndex[0] == 0) {
            enabled = true;
        }
        owner.mEnablePullToRefresh = enabled;
        this.fragment.mPullToRefreshFrameLayout.setPullToRefreshEnabled(this.fragment.mEnablePullToRefresh);
    }
}
