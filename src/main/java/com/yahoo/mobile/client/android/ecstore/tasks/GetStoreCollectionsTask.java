/*
 * Asks the shared client for store collections in the background and returns true regardless of
 * the fetch's outcome.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

public class GetStoreCollectionsTask extends YQLAsyncTask<Void, Void, Boolean>{

    @Override
    protected Boolean doInBackground(Void... params) {
        client.getStoreCollections(true);
        return true;
    }

}
