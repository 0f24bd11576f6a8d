/*
 * Loads the recently browsed stores off the UI thread and hands them to the owning fragment. The
 * fragment is held only weakly, and both steps skip their work if it has been collected or is no
 * longer valid. doInBackground reads the fragment's refresh source to choose the client call's
 * argument and to mute cache notifications. onPostExecute resets that state, hides the loading
 * indicators and passes the list to showStores.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.view.View;

import com.yahoo.mobile.client.android.ecstore.models.ECBrowsedStores;
import com.yahoo.mobile.client.android.ecstore.models.ECStores;
import com.yahoo.mobile.client.android.ecstore.tasks.YQLAsyncTask;

import java.lang.ref.WeakReference;

class ECRecentBrowsedStoreListFragment$GetBrowsedStoreTask extends YQLAsyncTask {

    /**
     * Weak so that a running task does not keep a destroyed fragment reachable.
     */
    private WeakReference<ECRecentBrowsedStoreListFragment> fragmentRef;

    public ECRecentBrowsedStoreListFragment$GetBrowsedStoreTask(ECRecentBrowsedStoreListFragment fragment) {
        this.fragmentRef = new WeakReference(fragment);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        ECBrowsedStores stores = null;
        ECRecentBrowsedStoreListFragment fragment = this.fragmentRef.get();
        if (fragment != null && fragment.isValid()) {
            if (fragment.mWhichRefresh == ECRecentBrowsedStoreListFragment$RefreshSource.REFRESH_PULL_DOWN) {
                // ignore cache change notifications until this refresh has finished
                fragment.mIsSkipDirtyRefreshing = true;
                // Passes false on the first pull-down load, because the constructor sets mInit to
                // true. Clearing mInit makes every later pull-down pass true.
                stores = this.client.getBrowsedStores(fragment.mInit ? false:true);
                fragment.mInit = false;
                return stores;
            } else {
                stores = this.client.getBrowsedStores(false);
            }
        }
        return stores;
    }

    @Override
    protected void onPostExecute(Object result) {
        ECStores stores = (ECStores) result;
        super.onPostExecute(stores);
        ECRecentBrowsedStoreListFragment fragment = this.fragmentRef.get();
        // When the fragment is gone or the result is null, none of the fragment's refresh state is
        // reset.
        if (fragment != null && fragment.isValid() && stores != null) {
            if (fragment.mWhichRefresh == ECRecentBrowsedStoreListFragment$RefreshSource.REFRESH_PULL_DOWN) {
                fragment.mPullToRefreshView.onRefreshComplete();
            }

            // Clearing the flag lets onDataChanged trigger reloads again, and REFRESH_NONE marks
            // that no load is in progress.
            fragment.mIsSkipDirtyRefreshing = false;
            fragment.mWhichRefresh = ECRecentBrowsedStoreListFragment$RefreshSource.REFRESH_NONE;
            fragment.mProgressView.setVisibility(View.GONE);
            fragment.mPullToRefreshView.onRefreshComplete();
            fragment.showStores(stores);
        }

    }
}
