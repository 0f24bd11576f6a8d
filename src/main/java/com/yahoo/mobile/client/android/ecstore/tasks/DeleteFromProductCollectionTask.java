/*
 * Removes one product from the user's product collection with a PUT request, then updates the
 * local cache and clears the product's favorite flag. doInBackground takes the product from its
 * first argument, builds a delete clause from its productId and parses the reply. Only an OK
 * result removes the product from the cached id list, while an error result is logged and tracked.
 * onPostExecute clears the favorite flag if the product is still reachable and shows a success or
 * failure toast with the context fixed at construction.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager;
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager$CacheDataType;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.models.ECResult;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.share.logging.Log;

import java.lang.ref.WeakReference;
import java.util.Arrays;

public class DeleteFromProductCollectionTask extends YQLAsyncTask {

    /**
     * Context used for the toasts; the no-argument constructor uses the application context.
     */
    private final Context context;
    /**
     * Assigned in doInBackground and read in onPostExecute; weak, so the task does not keep the
     * product alive.
     */
    private WeakReference<ECProduct> productRef;

    public DeleteFromProductCollectionTask() {
        this.context = ECStoreApplication.getAppContext();
    }

    public DeleteFromProductCollectionTask(final Context context) {
        this.context = context;
    }

    @Override
    protected Object doInBackground(final Object[] args) {
        // Only the first argument is used; an element that is not an ECProduct makes the typed
        // copy throw ArrayStoreException.
        ECProduct[] products = Arrays.copyOf(args, args.length, ECProduct[].class);
        productRef = new WeakReference<ECProduct>(products[0]);
        ECStoreClient client = this.client;
        ECProduct product = productRef.get();

        // The clause productId="<id>" is URL-encoded and appended to the delete prefix. For
        // example, id p1 sends the encoded form of productId="p1".
        String response =
                client.executeRequest(ECStoreClient.productCollectionDelete +
                        Uri.encode("productId=\"" + product.productId + "\""),
                        ECStoreClient.QUERY_TYPE.OAUTHCOOKIES, "PUT");
        // A null or unparsable response returns false with no log and no tracking event.
        if (response != null) {
            ECResult result = ECResult.parse(response);
            if (result != null) {
                if (result.isOk()) {
                    ECDataCacheManager cacheManager = ECDataCacheManager.getInstance(client.context);
                    // The cache changes only after the server confirms the delete.
                    cacheManager.removeData(ECDataCacheManager$CacheDataType.PRODUCT_COLLECTION_ID_LIST, product);
                    return true;
                } else {
                    Log.d("ec_yql", "deleteProductFromCollection failed: message = "
                            + result.getErrorMessages());
                    YI13NTracker.trackEvent("api_error",
                            new ECEventParams("product", "delete collection",
                                    "can't delete item from product collection",
                                    "error codes=" + result.getErrorCodes(),
                                    "message=" + result.getErrorMessages(), 0, 0, null));
                    return false;
                }
            }
        }
        return false;
    }

    @Override
    protected void onPostExecute(final Object result) {
        Boolean isSuccess = (Boolean) result;
        // The base class gets the result before the toast is shown.
        super.onPostExecute(isSuccess);

        if (isSuccess) {
            if(productRef != null) {
                ECProduct product = productRef.get();
                if(product != null) {
                    product.setIsFavorite(false);
                }
            }
            Toast.makeText(context, 2131231216, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, 2131231215, Toast.LENGTH_SHORT).show();
        }
    }
}
