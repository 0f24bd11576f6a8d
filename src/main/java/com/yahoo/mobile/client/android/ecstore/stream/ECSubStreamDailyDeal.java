/*
 * Daily-deal source: its fetch job loads the whole daily-deal list once, on the first page only,
 * and toStreamData keeps the deals whose product matches the user's level-one category preferences
 * and whose store is not excluded. Both preference lists are read once in the constructor, so
 * later changes take effect only for a new instance.
 */
package com.yahoo.mobile.client.android.ecstore.stream;

import com.yahoo.mobile.client.android.ecstore.models.ECDailyDeal;
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.stream.framework.DataPaging;
import com.yahoo.mobile.client.android.ecstore.stream.framework.FetchJob;
import com.yahoo.mobile.client.android.ecstore.stream.framework.FetchResult;
import com.yahoo.mobile.client.android.ecstore.stream.framework.StreamData;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ECSubStreamDailyDeal extends ECSubStream{
    private List<String> categoryIds;
    private Set<String> excludedStoreIds;

    public ECSubStreamDailyDeal(ECStreamDataStore store) {
        super(store);

        categoryIds = PreferenceUtils.getCategoryPersonalization();
        List<String> storeIds = PreferenceUtils.getExcludedStoreIds();
        // Copied into a HashSet for constant-time store lookups during filtering.
        excludedStoreIds = new HashSet<String>();
        excludedStoreIds.addAll(storeIds);
    }

    @Override
    public final FetchJob createFetchJob(final DataPaging paging) {
        return new FetchJob(paging.getType()) {
            @Override
            public Object fetchData() {
                List<ECDailyDeal> dailyDeals = null;
                // When blocked, the status marks no more data and null is returned.
                if(!canFetch(paging)) {
                    status = FETCHJOB_STATUS.STATUS_NO_MORE_DATA;
                } else {
                    // Only index 1 or lower is fetched; index 2 gives 2 - 1 = 1 > 0 and ends the
                    // source, since the query takes no paging.
                    if(paging.getIndex() - 1 > 0) {
                        status = FETCHJOB_STATUS.STATUS_NO_MORE_DATA;
                    } else {
                        String response = client.queryBase(ECStoreClient.dailyDealsQuery);
                        // A null response leaves dailyDeals null with the status unchanged.
                        if (response != null) {
                            // on success
                            dailyDeals = ECDailyDeal.parse(response);
                        }
                    }
                }

                return dailyDeals;
            }
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public final List<StreamData> toStreamData(FetchResult result) {
        ArrayList<StreamData> stream = new ArrayList<StreamData>();
        Object payload = result.data;

        if (payload != null && payload instanceof List) {
            List<ECDailyDeal> dailyDeals = (List<ECDailyDeal>) payload;

            // Example: with preferences {A, B}, a deal in category C is skipped, one in A from an
            // excluded store is skipped, and one in A from another store is kept. With null or
            // empty preferences, every deal with a product passes the category test.
            for (ECDailyDeal deal : dailyDeals) {
                boolean include = false;
                ECProductDetails product = deal.product;
                if(product != null) {
                    if (categoryIds != null && categoryIds.size() != 0) {
                        String topCategory = product.getLevelOneCategoryId();
                        if(topCategory != null && categoryIds.contains(topCategory)) {
                            include = true;
                        }
                    }
                    // if there is no category preferences, add it
                    else {
                        include = true;
                    }
                }

                if(include) {
                    if (product == null) {
                        include = false;
                    } else if(excludedStoreIds != null && excludedStoreIds.size() != 0) {
                        if(excludedStoreIds.contains(product.storeId)) {
                            include = false;
                        }
                    }
                }

                if(include) {
                    // create StreamData
                    StreamData data = new StreamData();
                    // Every kept deal gets priority 1 and the job's type as its source.
                    data.priority = 1;
                    data.sourceType = result.job.getType();
                    data.payload = deal;
                    stream.add(data);
                }
            }
        }
        return stream;
    }

    @Override
    public final int getTotalCount(FetchResult result) {
        // Counts the raw list before filtering, so it can exceed the number of items toStreamData
        // returns; result.data must be a list.
        return ((List<ECDailyDeal>) (result.data)).size();
    }

    @Override
    public final int getPageSize() {
        return 5;
    }
}
