/*
 * Fetches the barcode store list in the background and saves it to preferences on the UI thread,
 * saving null when the fetch gives null or an empty list.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

import com.yahoo.mobile.client.android.ecstore.models.ECBarcodeStore;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;

import java.util.List;

public class GetBarcodeStoresTask extends YQLAsyncTask {

    public GetBarcodeStoresTask() {
    }

    @Override
    protected Object doInBackground(final Object[] params) {
        return ECBarcodeStore.parse(client.queryBase(
                ECStoreClient.barcodeStoresQuery));
    }

    @Override
    protected void onPostExecute(final Object result) {
        final List<ECBarcodeStore> stores = (List<ECBarcodeStore>) result;
        super.onPostExecute(stores);
        // An empty list is saved as null, the same as a failed fetch, so this task never stores an
        // empty list.
        if (stores != null && stores.size() > 0) {
            PreferenceUtils.saveBarcodeStores(stores);
        } else {
            PreferenceUtils.saveBarcodeStores((List) null);
        }
    }
}
