/*
 * Final step of the scroll-to-top animation: posted after a partial smooth scroll, it jumps the
 * cart list to its first row if the fragment is still valid.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import com.yahoo.mobile.client.android.ecstore.ui.ECRunnable;

class ECCartListFragment$ScrollToTopRunnable extends ECRunnable {
    public ECCartListFragment$ScrollToTopRunnable(ECCartListFragment fragment) {
        super(fragment);
    }
    @Override
    public final void runWith(Object object) {
        ECCartListFragment fragment = (ECCartListFragment)object;
        if (fragment != null && fragment.isValid()) {
            fragment.mPullToRefreshView.getRefreshableView().setSelection(0);
        }
    }
}
