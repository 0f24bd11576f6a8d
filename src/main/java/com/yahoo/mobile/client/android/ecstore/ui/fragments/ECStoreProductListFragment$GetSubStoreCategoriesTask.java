/*
 * Fetches the child categories of one store category in the background and places them in the list
 * adapter's header data on the main thread. The constructor captures the store id, the category id
 * and a weak reference to the fragment. doInBackground builds the query and parses the response,
 * and onPostExecute replaces the header category list and redraws item 0.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import com.yahoo.mobile.client.android.ecstore.models.ECStoreCategory;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.tasks.YQLAsyncTask;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ProductListAdapterV2;

import java.lang.ref.WeakReference;
import java.util.List;

class ECStoreProductListFragment$GetSubStoreCategoriesTask extends YQLAsyncTask {
    private WeakReference<ECStoreProductListFragment> fragmentRef;
    private String storeCategoryId;
    private String storeId;

    protected Object doInBackground(Object[] params) {
        // The appended pieces are percent-encoded, so the finished clause reads storeId="…" and
        // storeCategoryId="…" after the base query string.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(ECStoreClient.subStoreCategoriesQuery);
        stringBuilder.append("storeId%3D%22");
        stringBuilder.append(this.storeId);
        stringBuilder.append("%22%20and%20storeCategoryId%3D%22");
        stringBuilder.append(this.storeCategoryId);
        stringBuilder.append("%22");
        return ECStoreCategory.parse(this.client.queryBase(stringBuilder.toString()));
    }

    protected void onPostExecute(Object result) {
        List<ECStoreCategory> categories = (List<ECStoreCategory>) result;
        ECStoreProductListFragment fragment = this.fragmentRef.get();
        if (fragment != null && fragment.isValid()) {
            ProductListAdapterV2 adapter = fragment.mAdapter;
            // The list is cleared before the new result is added, so a null result leaves the
            // header with no categories rather than stale ones.
            adapter.config.headerData.categories.clear();
            if (categories != null) {
                adapter.config.headerData.categories.addAll(categories);
            }
            // Only item 0 is re-bound; the rest of the list is not redrawn.
            adapter.notifyItemChanged(0);
        }
    }

    public ECStoreProductListFragment$GetSubStoreCategoriesTask(ECStoreProductListFragment fragment, String storeId, String storeCategoryId) {
        this.fragmentRef = new WeakReference(fragment);
        this.storeId = storeId;
        this.storeCategoryId = storeCategoryId;
    }
}
