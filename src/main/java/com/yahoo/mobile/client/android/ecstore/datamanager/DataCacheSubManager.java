/*
 * Holds one cache slot: the current collection editor, when it was last set, and the listeners for
 * that slot. setCollection stores a new editor and, except on the first call while initial is
 * true, announces REPLACE_DATA_SET. dispatchChange sends every event to the main thread, where
 * notifyListeners walks a copy of the listener list. Listener registration and collection
 * replacement synchronize on the instance.
 */
package com.yahoo.mobile.client.android.ecstore.datamanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yahoo.mobile.client.android.ecstore.models.ECDataModel;

import java.util.ArrayList;
import java.util.List;

public class DataCacheSubManager<C extends DataCollectionEditor<D>, L extends DataChangedListener, D extends ECDataModel> {
    private List<L> listeners = new ArrayList<>();
    C collection;
    /**
     * True until the first setCollection call, so that first assignment raises no event;
     * ECDataCacheManager.clearData sets it back to true.
     */
    boolean initial = true;
    /**
     * Wall-clock milliseconds of the last setCollection call; 0 if never set.
     */
    public long lastUpdateTime = 0;
    private Context context;
    private ECDataCacheManager$CacheDataType cacheType;

    public DataCacheSubManager(Context context, ECDataCacheManager$CacheDataType type) {
        this.context = context;
        this.cacheType = type;
    }

    //For listeners
    final synchronized void addListener(L listener) {
        if (listener == null) return;
        // Duplicates, judged by equals, are skipped, so a listener added twice is notified once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    final synchronized void removeListener(L listener) {
        if (listener == null) return;
        listeners.remove(listener);
    }

    final void notifyListeners(ECDataCacheManager$DataChangeType changeType, D data) {
        List<L> snapshot;
        synchronized (this) {
            // Copied under the lock so callbacks run without holding it and may add or remove
            // listeners without disturbing the loop.
            snapshot = new ArrayList<>(listeners);
        }
        for (int i = 0, size = snapshot.size(); i < size; i++) {
            L listener = snapshot.get(i);
            listener.onDataChanged(cacheType, changeType, data);
        }
    }

    // Listeners are always notified on the main thread
    final void dispatchChange(final ECDataCacheManager$DataChangeType changeType, final D data) {
        if (Looper.getMainLooper().getThread().equals(Thread.currentThread())) {
            notifyListeners(changeType, data);
        } else {
            // Posted events arrive later, in posting order, after the calling thread has moved on.
            Handler handler = new Handler(context.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyListeners(changeType, data);
                }
            });
        }
    }

    final synchronized void setCollection(C collection) {
        this.collection = collection;
        this.lastUpdateTime = System.currentTimeMillis();
        // Example: the first call after construction only stores the editor; the second stores it
        // and notifies listeners with null data.
        if (!initial)
            dispatchChange(ECDataCacheManager$DataChangeType.REPLACE_DATA_SET, null);
        initial = false;
    }
}
