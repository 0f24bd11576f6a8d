/*
 * Callback run on the main thread with the slot type, change kind and affected item, null for
 * whole-set changes.
 */
package com.yahoo.mobile.client.android.ecstore.datamanager;

import com.yahoo.mobile.client.android.ecstore.models.ECDataModel;

public interface DataChangedListener {
    void onDataChanged(ECDataCacheManager$CacheDataType type, ECDataCacheManager$DataChangeType changeType, ECDataModel data);
}
