/*
 * Queries visually similar products for one product id in the background, using the client's
 * OAuth-cookie query type. It hands a non-empty collection to the fragment, which stores it, shows
 * it and logs a screen view.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.net.Uri;

import com.yahoo.mobile.client.android.ecstore.models.ECRecommendedProductCollection;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.tasks.YQLAsyncTask;

import java.lang.ref.WeakReference;

class ECProductItemFragment$GetSimilarProductsTask extends YQLAsyncTask {

        private WeakReference<ECProductItemFragment> fragmentRef;

        public ECProductItemFragment$GetSimilarProductsTask(ECProductItemFragment fragment) {
            fragmentRef = new WeakReference<ECProductItemFragment>(fragment);
        }

        @Override
        protected Object doInBackground(Object... params) {
            ECStoreClient client = this.client;
            String productId = (String) params[0];
            String queryStr = ECStoreClient.recommendedByVisualQuery
                    + Uri.encode("productId=\"" + productId + "\"");
            // Sent through executeQuery with the OAUTHCOOKIES query type rather than through
            // queryBase.
            String response = client.executeQuery(queryStr,
                    ECStoreClient.QUERY_TYPE.OAUTHCOOKIES);

            if (response != null) {
                ECRecommendedProductCollection collection = ECRecommendedProductCollection
                        .parse(response);
                // A missing or empty result list becomes null, so onPostExecute treats no similar
                // products like a failed request and leaves the fragment unchanged.
                if (collection != null && collection.result!= null&& collection.result.size() != 0) {
                    return collection;
                }
            } 
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {

            ECRecommendedProductCollection recommendedProducts = (ECRecommendedProductCollection) result;
            final ECProductItemFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isValid() && recommendedProducts != null) {
                // Only reached with a collection holding at least one product.
                fragment.mSimilarProducts = recommendedProducts;
                fragment.showSimilarProducts(recommendedProducts);
                fragment.logScreenForSimilarProducts();
            }
        }

    }
