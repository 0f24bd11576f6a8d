package com.yahoo.mobile.client.android.snoopy;

/**
 * A destination of Snoopy events. getStoreType is a bit set matched against the caller's
 * destination mask: 2 is the yi13n store, 1 the Flurry store.
 */
public interface YSNEventStore {
    void logEvent(YSNEvent event);

    int getStoreType();

    /** Records a global parameter that goes with every later event of this store. */
    void recordBatchString(String key, String value);

    void recordBatchInteger(String key, Integer value);

    int getPriority();
}
