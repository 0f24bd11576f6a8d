/*
 * Fetches the promotion dialog information through the shared store client in the background and
 * hands the parsed result to a weakly held listener on the main thread. A null response is passed
 * on as null, and so is whatever the parser returns.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

import android.net.Uri;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.models.ECPromotionDialogInfo;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;

import java.lang.ref.WeakReference;

public class GetPromotionDialogInfoTask extends YQLAsyncTask<Void, Void, ECPromotionDialogInfo> {
    public interface OnPromotionDialogInfoListener {
        public void onPromotionDialogInfoLoaded(ECPromotionDialogInfo promotionDialogInfo);
    }
    private final WeakReference<OnPromotionDialogInfoListener> listener;

    public GetPromotionDialogInfoTask(OnPromotionDialogInfoListener listener) {
        this.listener = new WeakReference<OnPromotionDialogInfoListener>(listener);
    }

    @Override
    protected ECPromotionDialogInfo doInBackground(Void... params) {
        ECStoreClient client = this.client;
        // Production builds request includeDraft "false" and all other builds request "true"; the
        // where clause is URL-encoded before it is appended to the query.
        String query = Uri.encode(" where includeDraft=\"" + (ECStoreApplication.isProduction()?"false":"true") + "\"");
        String response = client.queryBase(ECStoreClient.promotionDialogQuery + query);
        return response == null ? null : ECPromotionDialogInfo.parse(response);
    }

    @Override
    protected void onPostExecute(ECPromotionDialogInfo result) {
        OnPromotionDialogInfoListener l = listener.get();
        if (null != l) {
            l.onPromotionDialogInfoLoaded(result);
        }
    }
}
