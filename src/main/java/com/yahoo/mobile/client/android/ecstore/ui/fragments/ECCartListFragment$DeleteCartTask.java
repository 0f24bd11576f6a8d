/*
 * Background task that deletes one cart on the server and then shows a success or failure toast.
 * doInBackground expects the ECCart as its first argument, sends a PUT request through the
 * inherited client, parses the reply with ECResult and returns a Boolean. onPostExecute turns that
 * Boolean into a toast, but only if the fragment is still reachable and valid.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.net.Uri;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECCart;
import com.yahoo.mobile.client.android.ecstore.models.ECResult;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient.QUERY_TYPE;
import com.yahoo.mobile.client.android.ecstore.tasks.YQLAsyncTask;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;
import com.yahoo.mobile.client.share.logging.Log;

import java.lang.ref.WeakReference;

class ECCartListFragment$DeleteCartTask extends YQLAsyncTask {
    /**
     * Weak so that a pending task does not keep a destroyed fragment alive.
     */
    private WeakReference<ECCartListFragment> fragmentRef;
    public ECCartListFragment$DeleteCartTask(ECCartListFragment fragment) {
        fragmentRef = new WeakReference<ECCartListFragment>(fragment);
    }
    @Override
    protected Object doInBackground(Object... arg0) {
        boolean isDeleteSuccess = false;
        ECCart cart = (ECCart)arg0[0];
        // The condition is URI-encoded and appended to the delete query; for storeId abc and
        // cartNumber 1 it encodes storeId="abc" and cartNumber=1.
        String resultString = client.executeRequest(ECStoreClient.cartDeleteQuery + Uri.encode("storeId=\"" + cart.storeId + "\" and cartNumber=" + cart.cartNumber), ECStoreClient.QUERY_TYPE.OAUTHCOOKIES, "PUT");
        if (resultString != null) {
            ECResult result = ECResult.parse(resultString);
            if (result != null) {
                // A null reply, an unparseable reply or a non-ok result all leave the result
                // false; server-reported errors are logged.
                if (result.isOk()) {
                    // On success the cart list is fetched again with getCarts(true) before success
                    // is returned.
                    client.getCarts(true);
                    isDeleteSuccess = true;
                } else {
                    Log.d("ec_yql", "deleteCart failed: message = " + result.getErrorMessages());
                }
            }
        }
        return isDeleteSuccess;
    }
    @Override
    protected void onPostExecute(Object result) {
        Boolean isDeleteSuccess = (Boolean)result;
        super.onPostExecute(isDeleteSuccess);
        ECCartListFragment fragment = fragmentRef.get();
        if (fragment != null && fragment.isValid()) {
            if (isDeleteSuccess) {
                ViewUtils.showToastInForeground(fragment.getResources().getString(R.string.shoppingcart_delete_successful));
            } else {
                ViewUtils.showToastInForeground(fragment.getResources().getString(R.string.shoppingcart_delete_failed));
            }
        }
    }
}
