/*
 * Gives a weakly held listener the city and district collection. It reads the collection from
 * preferences first and queries the server only when nothing is cached. The raw response is cached
 * only if it parses. The listener is skipped if it is gone or the task was cancelled.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

import android.net.Uri;

import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;

import java.lang.ref.WeakReference;

public class GetCityTask extends YQLAsyncTask {

    public static interface GetCityTaskListener {
        void onGetCityTaskCompleted(ECCityDistrictCollection collection);
    }

    private WeakReference<GetCityTaskListener> listenerRef;

    public GetCityTask(GetCityTaskListener listener) {
        this.listenerRef = new WeakReference<GetCityTaskListener>(listener);
    }

    @Override
    protected Object doInBackground(final Object[] params) {
        ECStoreClient client = this.client;
        // A cache hit skips the network request entirely.
        ECCityDistrictCollection collection = PreferenceUtils.getCityDistricts();
        if (collection == null) {
            // The query argument is the quoted string "tw", URL-encoded.
            String zipcodeText = client.executeQuery(ECStoreClient.zipcodeQuery
                    + Uri.encode("\"tw\""), ECStoreClient.QUERY_TYPE.BASE);
            collection = ECCityDistrictCollection.parse(zipcodeText);
            if (collection != null) {
                // Saves the raw response text, not the parsed object, and only after it parsed to
                // a non-null collection.
                PreferenceUtils.saveCityDistricts(zipcodeText);
            }
        }
        return collection;
    }

    @Override
    protected void onPostExecute(final Object result) {
        final ECCityDistrictCollection collection = (ECCityDistrictCollection) result;
        super.onPostExecute(collection);
        // The collection passed on may be null when both the cache and the query fail.
        if (listenerRef != null && listenerRef.get() != null && !isCancelled()) {
            listenerRef.get().onGetCityTaskCompleted(collection);
        }
    }
}
