/*
 * Looks up product groups for a search model in the background and passes them to a weakly held
 * listener. The model must have a keyword, a category id or a store category. The task then sets a
 * product search strategy on the model, builds the query string and parses the grouped response.
 * Missing input or a null response gives null, and the listener still receives that null unless it
 * is gone or the task was cancelled.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

import android.net.Uri;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecstore.models.ECGroups;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.search.ECSearchDataModel;
import com.yahoo.mobile.client.android.ecstore.search.ECSearchProductStrategy;

import java.lang.ref.WeakReference;

public class GetGroupTask extends YQLAsyncTask {

    public static interface GetGroupTaskListener {
        void onGetGroupTaskCompleted(ECGroups result);
    }

    private WeakReference<GetGroupTaskListener> listenerRef;

    public GetGroupTask(GetGroupTaskListener listener) {
        this.listenerRef = new WeakReference<GetGroupTaskListener>(listener);
    }

    @Override
    protected Object doInBackground(final Object[] params) {
        ECGroups result = null;
        // The model is the first execute argument; a null model returns null without sending a
        // request.
        ECSearchDataModel dataModel = (ECSearchDataModel) params[0];
        ECStoreClient client = this.client;

        if (dataModel != null) {
            // Any one of the three fields is enough. For example, a keyword with no category still
            // sends the query.
            if (!TextUtils.isEmpty(dataModel.keyword) ||
                    !TextUtils.isEmpty(dataModel.getCategoryId()) ||
                    !TextUtils.isEmpty(dataModel.storeCategory)) {
                // Replaces the strategy on the caller's own model before the query string is built
                // from it.
                dataModel.strategy = new ECSearchProductStrategy(true);

                String query = dataModel.buildQueryString();
                String response = client.queryBase(
                        ECStoreClient.groupProductsQuery + Uri.encode(query));
                // A null response leaves the result null rather than parsing.
                if (response != null) {
                    result = ECGroups.parseGroups(response);
                }
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(final Object result) {
        final ECGroups groups = (ECGroups) result;
        // The listener is called with null results too, so it must handle null itself.
        if (listenerRef != null && listenerRef.get() != null && !isCancelled()) {
            listenerRef.get().onGetGroupTaskCompleted(groups);
        }
    }
}
