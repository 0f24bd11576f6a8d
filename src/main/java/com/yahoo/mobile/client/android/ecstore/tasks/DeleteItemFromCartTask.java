/*
 * Deletes one line item from a shopping cart, found by store id, cart number, product id and spec
 * id, then refreshes the cart data. doInBackground skips the request unless all four values are
 * non-empty. It sends a PUT delete and, on an OK result, calls getCarts(true) before reporting
 * true; an error result is tracked. onPostExecute passes the result to the base class and checks
 * that the weakly held listener is alive and the task not cancelled.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

import android.net.Uri;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecstore.models.ECResult;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;

import java.lang.ref.WeakReference;

public class DeleteItemFromCartTask extends YQLAsyncTask {

    public static interface GetDeleteItemFromCartTaskListener {
    }

    /**
     * Weak, so a pending delete does not keep the caller alive.
     */
    private WeakReference<GetDeleteItemFromCartTaskListener> listenerRef;
    private String storeId;
    private String cartNumber;
    private String productId;
    private String specId;

    public DeleteItemFromCartTask(GetDeleteItemFromCartTaskListener listener, String storeId,
            String cartNumber, String productId, String specId) {
        this.storeId = storeId;
        this.cartNumber = cartNumber;
        this.productId = productId;
        this.specId = specId;
        this.listenerRef = new WeakReference<GetDeleteItemFromCartTaskListener>(listener);
    }

    @Override
    protected Object doInBackground(Object[] args) {
        // Stays false when an identifier is missing, when parsing gives null or when the result is
        // an error.
        boolean success = false;
        ECStoreClient client = this.client;
        String storeId = this.storeId;
        String cartNumber = this.cartNumber;
        String productId = this.productId;
        String specId = this.specId;
        // All four identifiers are required. For example, an empty specId sends nothing and
        // returns false.
        if (!TextUtils.isEmpty(storeId) && !TextUtils.isEmpty(cartNumber)
                && !TextUtils.isEmpty(productId) && !TextUtils.isEmpty(specId)) {
            // Builds storeId="s" and cartNumber="c" and productId="p" and specId="x", which is
            // URL-encoded below.
            String params = "storeId=\"" + storeId + "\" and cartNumber=\""
                    + cartNumber + "\" and productId=\"" + productId + "\" and specId=\""
                    + specId + "\"";
            ECResult result = ECResult.parse(client.executeRequest(ECStoreClient.cartItemDelete
                    + Uri.encode(params), ECStoreClient.QUERY_TYPE.OAUTHCOOKIES, "PUT"));
            // A null parse result returns false without a tracking event.
            if (result != null) {
                if (result.isOk()) {
                    // Refreshes the carts after a confirmed delete; the return value of getCarts
                    // is ignored.
                    client.getCarts(true);
                    success = true;
                } else {
                    YI13NTracker.trackEvent("api_error",
                            new ECEventParams("cart", "deleteItem",
                                    "can't delete item from shopping cart",
                                    "error codes=" + result.getErrorCodes(),
                                    "message=" + result.getErrorMessages(), 0, 0, null));
                }
            }
        }
        return (Object) success;
    }

    @Override
    protected void onPostExecute(Object result) {
        Boolean output = (Boolean) result;
        // The base class gets the raw result object.
        super.onPostExecute(result);
        if (listenerRef != null && listenerRef.get() != null && !isCancelled()) {
            // The listener interface declares no callback
            listenerRef.get();
            output.booleanValue();
        }
    }
}
