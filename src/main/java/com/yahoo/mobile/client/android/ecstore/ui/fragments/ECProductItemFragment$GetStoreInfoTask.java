/*
 * Fetches a store by id in the background, attaches it to the fragment's current product, then
 * shows the store info.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import com.yahoo.mobile.client.android.ecstore.models.ECStore;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.tasks.YQLAsyncTask;
import com.yahoo.mobile.client.android.ecstore.util.ECLog;

import java.lang.ref.WeakReference;

class ECProductItemFragment$GetStoreInfoTask extends YQLAsyncTask {

        private WeakReference<ECProductItemFragment> fragmentRef;

        public ECProductItemFragment$GetStoreInfoTask(ECProductItemFragment fragment) {
            fragmentRef = new WeakReference<ECProductItemFragment>(fragment);
        }

        @Override
        protected Object doInBackground(Object... params) {
            ECStoreClient client = this.client;
            // params[0] is the store id handed to execute.
            return client.getStore((String) params[0]);
        }

        @Override
        protected void onPostExecute(Object result) {
            ECStore store = (ECStore) result;
            super.onPostExecute(store);
            ECProductItemFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isValid()) {
                if (store == null) {
                    // Only logged, and processing goes on with the null store.
                    ECLog.d("ec_asynctask", "no store info");
                }
                // Without a current product the result is dropped. A null store is still assigned,
                // replacing any earlier store, and showStoreInfo runs.
                if (fragment.mCurrentProduct != null) {
                    fragment.mCurrentProduct.store = store;
                    fragment.showStoreInfo();
                }
            }
        }

    }
