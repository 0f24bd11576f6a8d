/*
 * Asks the shared client for store collection ids in the background, reporting nothing back.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

public class GetStoreCollectionIdTask extends YQLAsyncTask<Void, Void, Void>{

    @Override
    protected Void doInBackground(Void... params) {
        client.getStoreCollectionIds(true);
        return null;
    }

}
