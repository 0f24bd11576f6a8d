package com.yahoo.mobile.client.android.ecstore.listener;

import com.yahoo.mobile.client.android.ecstore.models.ECStore;

/**
 * Told when a store lookup finishes: with the store, or that there is none.
 */
public interface GetStoreTaskListener {
    void onGetStoreTaskCompleted(ECStore store);

    void onGetStoreTaskFail();
}
