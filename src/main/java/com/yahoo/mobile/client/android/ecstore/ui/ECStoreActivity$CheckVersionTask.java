/*
 * Runs the version query in the background, parses the reply into ECVersions and hands the result
 * to the activity once the work finishes.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import com.yahoo.mobile.client.android.ecstore.models.ECVersions;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.tasks.YQLAsyncTask;

import java.lang.ref.WeakReference;

/** Asks the shop for the app's releases at the start and hands them to the activity. */
class ECStoreActivity$CheckVersionTask extends YQLAsyncTask<Void, Void, ECVersions> {
    /**
     * Held weakly so a running task does not keep the activity alive; if the activity is gone, the
     * result is dropped.
     */
    private final WeakReference<ECStoreActivity> activityRef;

    ECStoreActivity$CheckVersionTask(ECStoreActivity activity) {
        activityRef = new WeakReference<ECStoreActivity>(activity);
    }

    @Override
    protected ECVersions doInBackground(Void... params) {
        String response = client.queryBase(ECStoreClient.versionQuery);
        // An empty reply gives null, which the activity still receives.
        return response == null ? null : ECVersions.parse(response);
    }

    @Override
    protected void onPostExecute(ECVersions versions) {
        ECStoreActivity activity = activityRef.get();
        if (activity != null) {
            activity.onVersionsLoaded(versions);
        }
    }
}
