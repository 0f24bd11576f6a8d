/*
 * Fetches products recommended alongside one product and passes the list to the fragment, which
 * stores it, shows it and logs a screen view. The caller passes the product id and, optionally, a
 * store id. A bucket test picks between a related-items query and a viewed-also-viewed query, and
 * each has its own parser.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.net.Uri;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.tasks.YQLAsyncTask;
import com.yahoo.mobile.client.android.ecstore.util.BucketUtils;

import java.lang.ref.WeakReference;
import java.util.List;

class ECProductItemFragment$GetRecommendProductsTask extends YQLAsyncTask {

        private WeakReference<ECProductItemFragment> fragmentRef;

        public ECProductItemFragment$GetRecommendProductsTask(ECProductItemFragment fragment) {
            fragmentRef = new WeakReference<ECProductItemFragment>(fragment);
        }

        @Override
        protected Object doInBackground(Object... params) {

            String productId = (String) params[0];
            String storeId = null;
            // The store id is optional, and with a single argument it stays null.
            if (params.length >= 2) {
                storeId = (String) params[1];
            }
            List<ECProductDetails> result = null;
            // The bucket test decides which recommendation query is used
            if (BucketUtils.isNewvvTest()) {
                // Asks for 10 related items, and the store id is not used on this path.
                String response = this.client.queryBase(ECStoreClient.relatedItemsQuery + Uri.encode("productId=\"" + productId + "\" and count=\"10\""));
                if (null != response) {
                    result = ECProductDetails.parseGetRelatedItems(response);
                }
            } else {
                ECStoreClient client = this.client;
                String query = ECStoreClient.viewAlsoViewQuery + Uri.encode(productId) + "%22";
                // A null or empty store id leaves the query filtered by product only; otherwise an
                // encoded storeId condition is appended.
                if(!TextUtils.isEmpty(storeId)) {
                    query += Uri.encode(" and storeId=\"" + storeId + "\"");
                }
                String response = client.queryBase(query);
                if (null != response) {
                    result = ECProductDetails.parseViewAlsoView(response);
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            List<ECProductDetails> recommendedProducts = (List<ECProductDetails>) result;
            final ECProductItemFragment fragment = fragmentRef.get();
            // A null list, from no response, leaves the fragment unchanged.
            if (fragment != null && fragment.isValid() && recommendedProducts != null) {
                fragment.mCurrentRecommendProducts = recommendedProducts;
                fragment.showRecommendProducts(recommendedProducts);
                fragment.logScreenForRecommendedProducts ();
            }
        }

    }
