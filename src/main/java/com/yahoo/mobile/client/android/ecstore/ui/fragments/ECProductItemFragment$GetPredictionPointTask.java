/*
 * Runs a background query for a store's prediction points at a given price and delivers the result
 * to the fragment, which stores and shows it. Callers pass the store id and then the price, both
 * as strings.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.net.Uri;

import com.yahoo.mobile.client.android.ecstore.models.ECPredictionPoint;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.tasks.YQLAsyncTask;

import java.lang.ref.WeakReference;

class ECProductItemFragment$GetPredictionPointTask extends YQLAsyncTask {

        private WeakReference<ECProductItemFragment> fragmentRef;

        public ECProductItemFragment$GetPredictionPointTask(ECProductItemFragment fragment) {
            fragmentRef = new WeakReference<ECProductItemFragment>(fragment);
        }

        @Override
        protected Object doInBackground(Object... params) {
            return fetchPredictionPoint((String) params[0], (String) params[1]);
        }

        @Override
        protected void onPostExecute(Object result) {
            ECPredictionPoint predictionPoint = (ECPredictionPoint) result;
            super.onPostExecute(predictionPoint);
            ECProductItemFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isValid()) {
                // Stored and shown even when null, for example when the query returned no
                // response.
                fragment.mProductPredictionPoints = predictionPoint;
                fragment.showProductPredictionPoints(predictionPoint);
            }
        }

        private ECPredictionPoint fetchPredictionPoint(String... params) {

            // Stays 0 if the price text is not a number, so the query then asks for price 0.
            float price = 0;

            try {
                price =  Float.valueOf(params[1]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            ECStoreClient client = this.client;
            ECPredictionPoint result = null;
            String response = client.queryBase(ECStoreClient.predictionPointQuery
                    + Uri.encode("storeId=\"" + params[0] + "\" and calculatePrice=\"" + (int) price + "\""));
            if (response != null) {
                result = ECPredictionPoint.parse(response);
            }
            return result;
        }

    }
