/*
 * Looks up a store's categories by id in the background and gives them to the fragment to show.
 * The store id and category ids are fixed at construction rather than passed to execute, so the
 * params of doInBackground are ignored.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.net.Uri;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecstore.models.ECStoreCategories;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.tasks.YQLAsyncTask;

import java.lang.ref.WeakReference;
import java.util.List;

class ECProductItemFragment$GetStoreCategoriesTask extends YQLAsyncTask {
        /**
         * Weak, so a pending task does not keep a closed fragment alive.
         */
        private final WeakReference<ECProductItemFragment> fragmentRef;
        private final String storeId;
        private final List<String> categoryIds;

        public ECProductItemFragment$GetStoreCategoriesTask(ECProductItemFragment fragment,
                String storeId, List<String> categoryIds) {
            this.fragmentRef = new WeakReference<ECProductItemFragment>(
                    fragment);
            this.storeId = storeId;
            this.categoryIds = categoryIds;
        }

        @Override
        protected Object doInBackground(Object... params) {
            // A missing store id or a null id list skips the network call and yields null.
            if (TextUtils.isEmpty(this.storeId) || this.categoryIds == null) {
                return null;
            }
            final ECStoreClient client = this.client;
            ECStoreCategories categories = null;
            // An empty id list also yields null without a request. Otherwise the ids are joined
            // with commas, so ["12", "34"] becomes "12,34".
            if (!this.categoryIds.isEmpty()) {
                categories = ECStoreCategories.parse(client.queryBase(ECStoreClient.storeCategoriesQuery
                        + Uri.encode("storeId=\"" + this.storeId + "\" and storeCategoryIds=\""
                        + TextUtils.join(",", this.categoryIds) + "\"")));
            }
            return categories;
        }

        @Override
        protected void onPostExecute(Object result) {
            final ECStoreCategories storeCategories = (ECStoreCategories) result;
            super.onPostExecute(storeCategories);
            ECProductItemFragment fragment = fragmentRef.get();
            // Requires product details to be loaded already. Null categories are still stored, and
            // showStoreCategories still runs.
            if (fragment != null && fragment.isValid()
                    && fragment.mCurrentProductDetails != null) {
                fragment.mStoreCategories = storeCategories;
                fragment.showStoreCategories();
            }
        }
    }
