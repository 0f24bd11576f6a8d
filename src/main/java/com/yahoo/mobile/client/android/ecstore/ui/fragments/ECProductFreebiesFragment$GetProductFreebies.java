/*
 * Background task that fetches the freebies for a product-id string and hands them to the freebies
 * fragment once finished. It reuses the client's single cached result when that cache holds the
 * same ids, and otherwise queries the store and caches a successful parse. The fragment is held
 * weakly so a pending task doesn't keep it in memory.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.net.Uri;

import com.yahoo.mobile.client.android.ecstore.models.ECFreebie;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.tasks.YQLAsyncTask;

import java.lang.ref.WeakReference;

class ECProductFreebiesFragment$GetProductFreebies extends YQLAsyncTask
{
    public WeakReference<ECProductFreebiesFragment> fragmentRef;

    public ECProductFreebiesFragment$GetProductFreebies(ECProductFreebiesFragment f)
    {
        fragmentRef = new WeakReference<ECProductFreebiesFragment>(f);
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        ECFreebie.ECFreebies ecfreebies = (ECFreebie.ECFreebies)obj;
        super.onPostExecute(ecfreebies);
        ECProductFreebiesFragment fragment = fragmentRef.get();
        // Results for a fragment that was collected or is no longer valid are dropped; mFreebies
        // is set first because updateHeader reads that field.
        if(fragment != null && fragment.isValid())
        {
            fragment.mFreebies = ecfreebies;
            fragment.updateHeader();
            fragment.updateProductFreebies(fragment.mFreebies);
        }
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
        // Only the first string is used; the fragment passes all ids as one string.
        String[] productIds = (String[])params;
        ECStoreClient storeClient = client;
        String productIdsStr = productIds[0];
        ECFreebie.ECFreebies freebies;
        // Reuse the cached freebies when they belong to the same product ids
        if(storeClient.freebiesCache != null && storeClient.freebiesCache.hasProductIds(productIdsStr))
        {
            freebies = storeClient.freebiesCache.getECFreebies();
        }
        else
        {
            // The ids are URL-encoded and the query is closed with an encoded double quote.
            String response = storeClient.queryBase(ECStoreClient.freebiesQuery + Uri.encode(productIdsStr) + "%22");
            // A null response yields null, which the fragment treats as no freebies.
            if(response == null)
            {
                freebies = null;
            }
            else
            {
                freebies = ECFreebie.ECFreebies.parse(response);
                if(freebies != null)
                {
                    // The cache is replaced only on a successful parse, so a failed fetch keeps
                    // the previous entry.
                    storeClient.freebiesCache = new ECFreebie.ECFreebiesCache(productIdsStr, freebies);
                }
            }
        }
        return freebies;
    }
}
