/*
 * Asks the shared client for store banners in the background and discards the result.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

public class GetStoreBannerCollectionTask extends YQLAsyncTask<Void, Void, Void>{

    @Override
    protected Void doInBackground(Void... params) {
        client.getStoreBanners(true);
        return null;
    }

}
