/*
 * Adds one product to the user's product collection with a PUT request, then updates the local
 * cache and the product's favorite flag. doInBackground takes the product from its first argument,
 * builds the insert clause from its productId and parses the reply. Only an OK result touches the
 * cache, while an error result is logged and tracked. onPostExecute marks the product as a
 * favorite if it is still reachable and shows a success or failure toast using the context fixed
 * at construction.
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

public class AddToProductCollectionTask extends YQLAsyncTask {
    
    /**
     * Context used for the toasts; the no-argument constructor falls back to the application
     * context.
     */
    private final Context context;
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs after it; weak, so
     * the task does not keep the product alive.
     */
    private WeakReference<ECProduct> productRef;

    public AddToProductCollectionTask() {
        this.context = ECStoreApplication.getAppContext();
    }

    public AddToProductCollectionTask(final Context context) {
        this.context = context;
    }

    @Override
    protected Object doInBackground(final Object[] args) {
        // Copies the varargs into a typed array and uses only the first element; an element that
        // is not an ECProduct makes the copy throw ArrayStoreException.
        ECProduct[] products = Arrays.copyOf(args, args.length, ECProduct[].class);
        productRef = new WeakReference<ECProduct>(products[0]);
        ECStoreClient client = this.client;
        ECProduct product = productRef.get();

        // The insert prefix is followed by the URL-encoded clause. For example, productId p1 sends
        // the encoded form of (productId) values ("p1");
        String response =
                client.executeRequest(ECStoreClient.productCollectionInsert +
                        Uri.encode(String.format("(productId) values (\"%s\");", product.productId)),
                        ECStoreClient.QUERY_TYPE.OAUTHCOOKIES, "PUT");
        // A null response, or one that does not parse, falls through to false with no log and no
        // tracking event.
        if (response != null) {
            ECResult result = ECResult.parse(response);
            if (result != null) {
                if (result.isOk()) {
                    ECDataCacheManager cacheManager = ECDataCacheManager.getInstance(client.context);
                    // The cached collection id list changes only after the server confirms the
                    // insert.
                    cacheManager.insertData(ECDataCacheManager$CacheDataType.PRODUCT_COLLECTION_ID_LIST, product);
                    return true;
                } else {
                    Log.d("ec_yql", "insertProductIntoCollection failed: message = "
                            + result.getErrorMessages());
                    YI13NTracker.trackEvent("api_error",
                            new ECEventParams("product", "insert collection",
                                    "can't insert item to product collection",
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
        // The base class gets the result before any toast is shown.
        super.onPostExecute(isSuccess);

        if (isSuccess) {
            if(productRef != null) {
                ECProduct product = productRef.get();
                if(product != null) {
                    product.setIsFavorite(true);
                }
            }
            // This uses the int overload of makeText, so the number is a string resource id.
            Toast.makeText(context, 2131231195, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, 2131231194, Toast.LENGTH_SHORT).show();
        }
    }
}
