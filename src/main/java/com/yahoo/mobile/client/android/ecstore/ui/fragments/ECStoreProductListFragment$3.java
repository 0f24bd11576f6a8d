package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import com.yahoo.mobile.client.android.ecstore.listener.OnRefreshCompletedListener;

class ECStoreProductListFragment$3 implements OnRefreshCompletedListener {
    final ECStoreProductListFragment fragment;

    ECStoreProductListFragment$3(ECStoreProductListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefreshCompleted() {
        this.fragment.mPullToRefreshFrameLayout.onRefreshComplete();
    }
}
