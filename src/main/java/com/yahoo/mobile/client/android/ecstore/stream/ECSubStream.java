/*
 * Base for each stream source: subclasses build a FetchJob for a page, turn its FetchResult into
 * StreamData, and report page size and total count, sharing the ECStoreClient singleton and the
 * data store passed in.
 */
package com.yahoo.mobile.client.android.ecstore.stream;

import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.stream.framework.DataPaging;
import com.yahoo.mobile.client.android.ecstore.stream.framework.FetchJob;
import com.yahoo.mobile.client.android.ecstore.stream.framework.FetchResult;
import com.yahoo.mobile.client.android.ecstore.stream.framework.StreamData;

import java.util.List;

abstract public class ECSubStream {
    protected ECStoreClient client;
    protected ECStreamDataStore store;

    public ECSubStream(ECStreamDataStore store) {
        client = ECStoreClient.getInstance();
        this.store = store;
    }

    abstract public int getPageSize();
    abstract public List<StreamData> toStreamData(FetchResult result);
    abstract public int getTotalCount(FetchResult result);
    abstract public FetchJob createFetchJob(DataPaging paging);

    /**
     * Each subclass's fetch job checks this before requesting; the store's adjustPaging result
     * decides whether the page may be fetched.
     */
    protected boolean canFetch (DataPaging paging) {
        return store.adjustPaging(paging);
    }
}
