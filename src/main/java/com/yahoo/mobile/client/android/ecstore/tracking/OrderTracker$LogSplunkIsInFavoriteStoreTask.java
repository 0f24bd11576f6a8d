/*
 * Background task that checks whether the cart id is among the store ids returned by
 * client.getStoreCollectionIds, and reports the result through
 * SplunkTracker.trackFavoriteStorePurchase.
 */
package com.yahoo.mobile.client.android.ecstore.tracking;

import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecstore.models.ECStoreIdCollections;
import com.yahoo.mobile.client.android.ecstore.tasks.YQLAsyncTask;

class OrderTracker$LogSplunkIsInFavoriteStoreTask extends YQLAsyncTask {
    @Override
    protected Object doInBackground(Object[] params) {
        // Expects a String array whose first element is the cart id, as OrderTracker.logPurchase
        // passes it.
        String cartId = ((String[]) params)[0];
        if (!TextUtils.isEmpty(cartId)) {
            ECStoreIdCollections storeIdCollections = client.getStoreCollectionIds(false);
            // A null collection or a total of 0 gives false without calling hasStore.
            boolean isInFavoriteStore = storeIdCollections != null && storeIdCollections.total > 0 && storeIdCollections.hasStore(cartId);
            SplunkTracker.trackFavoriteStorePurchase(cartId, isInFavoriteStore);
        }
        return null;
    }
}
