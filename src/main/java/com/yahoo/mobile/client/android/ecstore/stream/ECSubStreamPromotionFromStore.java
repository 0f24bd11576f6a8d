/*
 * Fetches promotions one store at a time, for logged-in users only, stepping through the given
 * store ids with a private page counter. The overridden canFetch advances that counter on every
 * call and writes it into the paging object. fetchData then uses the new index minus one to choose
 * which store to ask. toStreamData keeps only promotions carrying at least six products, each as
 * its own stream item.
 */
package com.yahoo.mobile.client.android.ecstore.stream;

import com.yahoo.mobile.client.android.ecstore.models.ECPromotion;
import com.yahoo.mobile.client.android.ecstore.models.ECPromotion$ECPromotions;
import com.yahoo.mobile.client.android.ecstore.stream.framework.DataPaging;
import com.yahoo.mobile.client.android.ecstore.stream.framework.FetchJob;
import com.yahoo.mobile.client.android.ecstore.stream.framework.FetchResult;
import com.yahoo.mobile.client.android.ecstore.stream.framework.StreamData;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * SubStream implementation for loading promotion products from sticky stores.
 */
public class ECSubStreamPromotionFromStore extends ECSubStream {


    List<String> storeIds;

    public ECSubStreamPromotionFromStore(ECStreamDataStore storeHandler, List<String> storeIds) {
        super(storeHandler);
        this.storeIds = storeIds;
    }

    /**
     * Number of store positions handed out by canFetch so far; it only grows, so each position is
     * handed out once per instance.
     */
    private int pageIndex = 0;

    /**
     * Calling this has side effects: it sets the paging size to the old counter and the index to
     * the incremented one. Example with two stores: the first call yields index 1, the second
     * index 2, and the third moves the counter to 3, above the store count, and returns false.
     */
    @Override
    public final boolean canFetch(DataPaging paging) {
        if(storeIds == null || storeIds.size() == 0) {
            return false;
        }
        paging.setSize(pageIndex);
        paging.setIndex( ++pageIndex);
        if(pageIndex > storeIds.size()) {
            return false;
        }
        return true;
    }

    @Override
    public final FetchJob createFetchJob(final DataPaging paging) {
        return new FetchJob(paging.getType()) {
            @Override
            public final Object fetchData() {
                ECPromotion$ECPromotions promotions = null;
                // The login check comes first, so a logged-out fetch does not use up a store
                // through canFetch.
                if(! NetworkUtils.isLoggedIn()) {
                    status = FETCHJOB_STATUS.STATUS_NO_MORE_DATA;
                } else  if(!canFetch(paging)) {
                    status = FETCHJOB_STATUS.STATUS_NO_MORE_DATA;
                } else {
                    if(storeIds == null || storeIds.size() ==0) {
                        status = FETCHJOB_STATUS.STATUS_NO_MORE_DATA;
                    } else {
                        // Turns the 1-based index set by canFetch into a list position.
                        int index = paging.getIndex() - 1;
                        if(index >= storeIds.size()) {
                            status = FETCHJOB_STATUS.STATUS_NO_MORE_DATA;
                        } else {
                            promotions = client.getPromotions(storeIds.get(index), 1, 3, 6, "created");
                            // An empty promotion list is returned as null, the same as a failed
                            // call.
                            if( promotions == null || promotions.promotion == null || promotions.promotion.size() == 0)  {
                                promotions = null;
                            }
                        }
                    }
                }
                return promotions;
            }
        };
    }

    @Override
    public final List<StreamData> toStreamData(final FetchResult result) {
        List<StreamData> list = new ArrayList<>();

        Object payload = result.data;
        if( payload != null && payload instanceof ECPromotion$ECPromotions) {
            ECPromotion$ECPromotions promotions = (ECPromotion$ECPromotions) result.data;

            if(promotions != null && promotions.promotion != null) {
                for (ECPromotion promotion : promotions.promotion) {
                    // Promotions with fewer than six products are dropped.
                    if( promotion != null && promotion.product != null && promotion.product.size() >=6) {
                        StreamData data = new StreamData();
                        data.sourceType = result.job.getType();
                        data.payload = promotion;
                        list.add(data);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Reports the number of stores, not the number of promotions.
     */
    @Override
    public final int getTotalCount(final FetchResult result) {
        return storeIds == null ? 0 : storeIds.size();
    }

    @Override
    public final int getPageSize() {
        return 5;
    }
}
