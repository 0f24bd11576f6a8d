/*
 * Fetches a product's details in the background by product id and hands them to the fragment. The
 * fragment then either opens the adult-setting screen, when the details call for it, or refreshes
 * its product detail views.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.net.Uri;

import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.tasks.YQLAsyncTask;
import com.yahoo.mobile.client.android.ecstore.util.ECLog;

import java.lang.ref.WeakReference;

class ECProductItemFragment$GetProductDetailTask extends YQLAsyncTask {

        private WeakReference<ECProductItemFragment> fragmentRef;

        public ECProductItemFragment$GetProductDetailTask(ECProductItemFragment fragment) {
            fragmentRef = new WeakReference<ECProductItemFragment>(fragment);
        }

        @Override
        protected Object doInBackground(Object... params) {
            ECStoreClient client = this.client;
            // The product id is URL-encoded and followed by an encoded double quote, which closes
            // the quoted value that the base query string leaves open.
            String query = ECStoreClient.productQuery + Uri.encode((String) params[0]) + "%22";
            String response = client.queryBase(query);
            ECProductDetails details = null;
            if(null != response) {
                details = ECProductDetails.parseProductDetails(response);
            }
            return details;
        }

        @Override
        protected void onPostExecute(Object result) {
            ECProductDetails details = (ECProductDetails) result;
            super.onPostExecute(details);
            ECProductItemFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isValid()) {
                if (details==null) {
                    ECLog.d("ec_asynctask", "no product details");
                }
                // Stored even when null, so updateProductDetailAfterReceived runs without details
                // when the query failed.
                fragment.mCurrentProductDetails = details;
                // Null details skip the adult check and fall through to the update branch.
                if ((fragment.mCurrentProductDetails != null) && (fragment.needAdultSetting(fragment.mCurrentProductDetails))) {
                    fragment.showAdultSettingActivity();
                } else {
                    fragment.updateProductDetailAfterReceived();
                }
            }
        }

    }
