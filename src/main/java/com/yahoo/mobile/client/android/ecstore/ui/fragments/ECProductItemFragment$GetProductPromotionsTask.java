/*
 * Loads the promotions for one product in the background. If a result comes back, it stores the
 * result on the fragment and shows both the product's promotion info and its related promotions.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.net.Uri;

import com.yahoo.mobile.client.android.ecstore.models.ECProductPromotion$ECProductPromotions;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.tasks.YQLAsyncTask;

import java.lang.ref.WeakReference;

class ECProductItemFragment$GetProductPromotionsTask extends YQLAsyncTask {

        private WeakReference<ECProductItemFragment> fragmentRef;

        public ECProductItemFragment$GetProductPromotionsTask(ECProductItemFragment fragment) {
            fragmentRef = new WeakReference<ECProductItemFragment>(fragment);
        }

        @Override
        protected Object doInBackground(Object... params) {
            ECStoreClient client = this.client;
            // The product id is URL-encoded and followed by an encoded double quote, which closes
            // the quoted value begun in the base query.
            String response = client.queryBase(ECStoreClient.promotionsByProductQuery + Uri.encode((String) params[0]) + "%22");
            ECProductPromotion$ECProductPromotions promotions = null;
            if (null != response) {
                promotions = ECProductPromotion$ECProductPromotions.parse(response);
            }
            return promotions;
        }

        @Override
        protected void onPostExecute(Object result) {
            ECProductPromotion$ECProductPromotions promotions = (ECProductPromotion$ECProductPromotions) result;
            ECProductItemFragment fragment = fragmentRef.get();
            // A null result, from no response or a failed parse, leaves any earlier promotions and
            // views as they were.
            if (fragment != null && fragment.isValid() && promotions != null) {
                fragment.mCurrentProductPromotions = promotions;
                fragment.showProductPromotionInfo(promotions);
                fragment.showRelatedPromotions(promotions);
            }
        }
    }
