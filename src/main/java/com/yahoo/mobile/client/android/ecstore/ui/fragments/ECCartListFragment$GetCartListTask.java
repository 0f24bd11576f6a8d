/*
 * Background task that loads the cart list for ECCartListFragment and hands it back to the
 * fragment. doInBackground reads the fragment's mWhichRefresh and mInit to choose the argument to
 * client.getCarts. onPostExecute clears the refresh state, hides the progress view, and then shows
 * either the carts or an error toast.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.view.View;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECCarts;
import com.yahoo.mobile.client.android.ecstore.tasks.YQLAsyncTask;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;

import java.lang.ref.WeakReference;

class ECCartListFragment$GetCartListTask extends YQLAsyncTask {
    private WeakReference<ECCartListFragment> fragmentRef;
    public ECCartListFragment$GetCartListTask(ECCartListFragment fragment) {
        fragmentRef = new WeakReference<ECCartListFragment>(fragment);
    }
    @Override
    protected Object doInBackground(Object... arg0) {
        ECCarts carts = null;
        ECCartListFragment fragment = fragmentRef.get();
        if (fragment != null && fragment.isValid()) {
            // A pull-down load sets mIsSkipDirtyRefreshing so that cache change notifications
            // during the load do not start a second load. The first such load, with mInit still
            // true, calls getCarts(false); later pull-downs call getCarts(true).
            if (fragment.mWhichRefresh == ECCartListFragment$RefreshSource.REFRESH_PULL_DOWN) {
                fragment.mIsSkipDirtyRefreshing = true;
                carts = client.getCarts(!fragment.mInit);
                fragment.mInit = false;
            } else{
                carts = client.getCarts(false);
            }
        }
        return carts;
    }
    @Override
    protected void onPostExecute(Object result) {
        ECCarts carts = (ECCarts)result;
        super.onPostExecute(carts);
        ECCartListFragment fragment = fragmentRef.get();
        if (fragment != null && fragment.isValid()) {
            if (fragment.mWhichRefresh == ECCartListFragment$RefreshSource.REFRESH_PULL_DOWN) {
                fragment.mPullToRefreshView.onRefreshComplete();
            }
            // Reset after every load so that later cache changes trigger refreshes again; the
            // source also goes back to REFRESH_NONE.
            fragment.mIsSkipDirtyRefreshing = false;
            fragment.mWhichRefresh = ECCartListFragment$RefreshSource.REFRESH_NONE;
            fragment.mHeartProgressing.setVisibility(View.GONE);
            fragment.mPullToRefreshView.onRefreshComplete();
            // When the user is not logged in, neither carts nor the error toast are shown.
            if (NetworkUtils.isLoggedIn()) {
                if (carts == null) {
                    ViewUtils.showToastInForeground(fragment.getResources().getString(R.string.shoppingcart_error));
                } else {
                    fragment.showCarts(carts);
                }
            }
        }
    }
}
