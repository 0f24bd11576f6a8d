/*
 * Loads add-ons for a product id string off the UI thread and hands them to an
 * ECProductAddonsFragment. doInBackground serves a hit from the client's addonsCache, otherwise
 * queries and parses, and onPostExecute then stores the result on the fragment and builds its
 * rows.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.net.Uri;

import com.yahoo.mobile.client.android.ecstore.models.ECAddon$ECAddons;
import com.yahoo.mobile.client.android.ecstore.models.ECAddon$ECAddonsCache;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.tasks.YQLAsyncTask;
import com.yahoo.mobile.client.share.logging.Log;

import java.lang.ref.WeakReference;

class ECProductAddonsFragment$GetProductAddons extends YQLAsyncTask {

    /**
     * Held weakly so a pending task does not keep a closed fragment alive, and it may read null by
     * the time onPostExecute runs.
     */
    private WeakReference<ECProductAddonsFragment> fragmentRef;

    @Override
    protected Object doInBackground(Object... paramArrayOfParams) {
        ECAddon$ECAddons addons;
        String productIds = ((String[])paramArrayOfParams)[0];
        // Reuse the cached result when it was fetched for the same product ids
        if(this.client.addonsCache != null && this.client.addonsCache.hasProductIds(productIds)) {
            addons = this.client.addonsCache.getECAddons();
        } else {
            // The ids are URL-encoded, and an encoded double quote (%22) is appended after them.
            String response = this.client.queryBase(ECStoreClient.addonsQuery + Uri.encode(productIds) + "%22");
            if(response == null) {
                addons = null;
            } else {
                addons = ECAddon$ECAddons.parse(response);
                // Only a parsed, non-null result replaces the cache, so a failed query is retried
                // on the next call.
                if(addons != null) {
                    this.client.addonsCache = new ECAddon$ECAddonsCache(productIds, addons);
                }
            }
        }

        return addons;
    }

    @Override
    protected void onPostExecute(Object result) {
        ECAddon$ECAddons addons = (ECAddon$ECAddons)result;
        super.onPostExecute(addons);
        ECProductAddonsFragment fragment = this.fragmentRef.get();
        if(fragment != null && fragment.isValid()) {
            fragment.mAddons = addons;
            // mAddons is set even when the result is null, but rows are built only when a product
            // list exists.
            if(fragment.mAddons != null && fragment.mAddons.product != null) {
                fragment.updateProductAddons(fragment.mAddons);
            } else {
                Log.e("ec_asynctask", "no addons result");
            }
        }

    }

    public ECProductAddonsFragment$GetProductAddons(ECProductAddonsFragment fragment) {
        this.fragmentRef = new WeakReference<ECProductAddonsFragment>(fragment);
    }
}
