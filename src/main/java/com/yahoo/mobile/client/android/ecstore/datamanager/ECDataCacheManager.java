/*
 * Process-wide registry mapping each cache type to its DataCacheSubManager, created lazily by
 * getInstance. Callers register an editor per type with registerEditor; insertData and removeData
 * then delegate to that editor and send INSERT or REMOVE only when it reports a change, and
 * clearData drops the editor and sends CLEAR_DATA_SET. Each operation does nothing, or returns
 * null, when the type has no sub manager or no registered editor, or when the item is null. Events
 * reach listeners on the main thread through the sub manager.
 */
package com.yahoo.mobile.client.android.ecstore.datamanager;

import android.content.Context;

import com.yahoo.mobile.client.android.ecstore.models.ECDataModel;

import java.util.HashMap;

public class ECDataCacheManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile ECDataCacheManager instance;
    public HashMap<ECDataCacheManager$CacheDataType, DataCacheSubManager> subManagers = new HashMap<>();

    /**
     * One sub manager for each of the six cache types, all holding the context passed to the first
     * getInstance call.
     */
    private ECDataCacheManager(Context context) {
        subManagers.put(ECDataCacheManager$CacheDataType.PRODUCT_COLLECTION_ID_LIST, new DataCacheSubManager(context, ECDataCacheManager$CacheDataType.PRODUCT_COLLECTION_ID_LIST));
        subManagers.put(ECDataCacheManager$CacheDataType.SHOPPINGCART_LIST, new DataCacheSubManager(context, ECDataCacheManager$CacheDataType.SHOPPINGCART_LIST));
        subManagers.put(ECDataCacheManager$CacheDataType.COLLECTION_STORE, new DataCacheSubManager(context, ECDataCacheManager$CacheDataType.COLLECTION_STORE));
        subManagers.put(ECDataCacheManager$CacheDataType.RECENT_BROWSED_STORE, new DataCacheSubManager(context, ECDataCacheManager$CacheDataType.RECENT_BROWSED_STORE));
        subManagers.put(ECDataCacheManager$CacheDataType.RECENT_BROWSED_PRODUCT, new DataCacheSubManager(context, ECDataCacheManager$CacheDataType.RECENT_BROWSED_PRODUCT));
        subManagers.put(ECDataCacheManager$CacheDataType.COLLECTION_STORE_IDS, new DataCacheSubManager(context, ECDataCacheManager$CacheDataType.COLLECTION_STORE_IDS));
    }

    /**
     * Once the instance exists, the context given on later calls is ignored.
     */
    public static ECDataCacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ECDataCacheManager.class) {
                if (instance == null) {
                    instance = new ECDataCacheManager(context);
                }
            }
        }

        return instance;
    }

    /**
     * Returns the registered editor for the type, or null if there is none; callers cast it
     * themselves.
     */
    public final Object getData(ECDataCacheManager$CacheDataType type) {
        DataCacheSubManager subManager = subManagers.get(type);
        return subManager != null ? subManager.collection : null;
    }

    /**
     * The first editor for a type, or the first after clearData, raises no event; each later
     * registration sends REPLACE_DATA_SET.
     */
    public final void registerEditor(ECDataCacheManager$CacheDataType type, DataCollectionEditor editor) {
        DataCacheSubManager subManager = subManagers.get(type);
        if (subManager != null) {
            subManager.setCollection(editor);
        }
    }

    public final void insertData(ECDataCacheManager$CacheDataType type, ECDataModel data) {
        DataCacheSubManager subManager = subManagers.get(type);
        if (subManager == null || data == null || subManager.collection == null)
            return;
        // Listeners hear of an insert only when the editor returns true.
        if (subManager.collection.insertDataItem(data)) {
            subManager.dispatchChange(ECDataCacheManager$DataChangeType.INSERT, data);
        }
    }

    public final ECDataModel removeData(ECDataCacheManager$CacheDataType type, ECDataModel data) {
        DataCacheSubManager subManager = subManagers.get(type);
        if (subManager == null || data == null || subManager.collection == null)
            return null;
        // The REMOVE event carries the argument passed in, while the caller receives the editor's
        // returned item, which may be a different object.
        ECDataModel result = (ECDataModel) subManager.collection.removeDataItem(data);
        if (result != null) {
            subManager.dispatchChange(ECDataCacheManager$DataChangeType.REMOVE, data);
        }
        return result;
    }

    public final void addListener(ECDataCacheManager$CacheDataType type, DataChangedListener listener) {
        DataCacheSubManager subManager = subManagers.get(type);
        if (subManager != null) {
            subManager.addListener(listener);
        }
    }

    public final void removeListener(ECDataCacheManager$CacheDataType type, DataChangedListener listener) {
        DataCacheSubManager subManager = subManagers.get(type);
        if (subManager != null) {
            subManager.removeListener(listener);
        }
    }

    public final void clearData(ECDataCacheManager$CacheDataType type) {
        DataCacheSubManager subManager = subManagers.get(type);
        // Nothing is sent when no editor is registered, so clearing twice notifies once.
        if (subManager != null && subManager.collection != null) {
            subManager.collection = null;
            // The next registerEditor for this type then stores its editor silently, since
            // CLEAR_DATA_SET has already told listeners.
            subManager.initial = true;
            subManager.dispatchChange(ECDataCacheManager$DataChangeType.CLEAR_DATA_SET, null);
        }
    }
}
