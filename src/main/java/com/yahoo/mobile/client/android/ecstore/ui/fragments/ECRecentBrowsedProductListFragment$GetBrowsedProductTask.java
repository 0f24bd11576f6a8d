/*
 * Fetches the recently browsed products in the background through the task's client and hands them
 * to the list fragment on the main thread. The fragment is held weakly and checked with isValid
 * before showProducts, so a result that arrives after the fragment is gone or no longer valid is
 * dropped.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import com.yahoo.mobile.client.android.ecstore.models.ECProducts;
import com.yahoo.mobile.client.android.ecstore.tasks.YQLAsyncTask;

import java.lang.ref.WeakReference;

/** Loads the browsed products off the main thread, holding the fragment weakly. */
class ECRecentBrowsedProductListFragment$GetBrowsedProductTask extends YQLAsyncTask {
    private final WeakReference<ECRecentBrowsedProductListFragment> fragmentRef;
    private final boolean forceRefresh;

    ECRecentBrowsedProductListFragment$GetBrowsedProductTask(ECRecentBrowsedProductListFragment fragment, boolean forceRefresh) {
        this.fragmentRef = new WeakReference<ECRecentBrowsedProductListFragment>(fragment);
        this.forceRefresh = forceRefresh;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // forceRefresh goes straight to the client; the fragment sets it true only for a pull-down
        // refresh.
        return client.getBrowsedProducts(forceRefresh);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        ECRecentBrowsedProductListFragment fragment = fragmentRef.get();
        if (fragment != null && fragment.isValid()) {
            fragment.showProducts((ECProducts) result);
        }
    }
}
