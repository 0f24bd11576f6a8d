/*
 * Builds one page per store ID, each holding up to ten products from that store sorted by
 * sc_salerank7, and it does so only while the user is logged in. The fetch job checks login, then
 * canFetch, then the ID list, and maps page index n to storeIds.get(n - 1). toStreamData wraps the
 * whole ECProducts result as one stream item, and getTotalCount reports the number of store IDs.
 */
package com.yahoo.mobile.client.android.ecstore.stream;

import com.yahoo.mobile.client.android.ecstore.models.ECProducts;
import com.yahoo.mobile.client.android.ecstore.stream.framework.DataPaging;
import com.yahoo.mobile.client.android.ecstore.stream.framework.FetchJob;
import com.yahoo.mobile.client.android.ecstore.stream.framework.FetchResult;
import com.yahoo.mobile.client.android.ecstore.stream.framework.StreamData;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class ECSubStreamTopTenFromStore extends ECSubStream{
    List<String> storeIds;

    public ECSubStreamTopTenFromStore(ECStreamDataStore ds, List<String> storeIds) {
        super(ds);
        this.storeIds = storeIds;
    }

    @Override
    public final FetchJob createFetchJob(final DataPaging paging) {
        return new FetchJob(paging.getType()) {
            @Override
            public final Object fetchData() {
                // A logged-out user gets no data at all, because the job stops here before
                // canFetch or the ID list are checked.
                if (!NetworkUtils.isLoggedIn()) {
                    this.status = FetchJob.FETCHJOB_STATUS.STATUS_NO_MORE_DATA;
                    return null;
                }

                if (!canFetch(paging)) {
                    this.status = FetchJob.FETCHJOB_STATUS.STATUS_NO_MORE_DATA;
                    return null;
                }

                if (storeIds == null || storeIds.size() == 0) {
                    this.status = FetchJob.FETCHJOB_STATUS.STATUS_NO_MORE_DATA;
                    return null;
                }

                ECProducts result = null;
                // Converts the 1-based page index to a list position. Once the position reaches
                // the list size, the stream reports no more data.
                int index = paging.getIndex() - 1;
                if (index >= storeIds.size()) {
                    this.status = FetchJob.FETCHJOB_STATUS.STATUS_NO_MORE_DATA;
                    return null;
                }

                String storeId = storeIds.get(index);
                String query = "storeIds=\"" + storeId + "\" and sortBy=\"sc_salerank7\" and count=\"10\"";
                result = client.searchProductsByKeyword(query);
                // Products are returned unchanged, with no category-path fill-in. An empty or
                // failed search yields null and leaves the status untouched.
                if (result != null && result.product != null && result.product.size() != 0) {
                    return result;
                } else {
                    return null;
                }
            }
        };
    }

    @Override
    public final int getPageSize() {
        return 5;
    }

    @Override
    public final List<StreamData> toStreamData(FetchResult fetchResult) {
        List<StreamData> streamDatas = new ArrayList<>();
        StreamData streamData = new StreamData();
        streamData.payload = fetchResult.data;
        streamData.sourceType = fetchResult.job.getType();
        streamDatas.add(streamData);
        return streamDatas;
    }

    @Override
    public final int getTotalCount(FetchResult fetchResult) {
        return storeIds == null ? 0 : storeIds.size();
    }

}
