/*
 * Fetches one batch of recommended products for the first page only and cuts it into stream items
 * of up to ten products each. A bucket test picks the source. In the test bucket the product
 * stream query is run and each parsed product is wrapped as a recommended product. Otherwise the
 * client's cached recommendedProducts list is reused when it has entries, and only an empty cache
 * triggers a behavior query whose results refill it. Every path turns an empty or missing result
 * into null, so the fetch returns either null or a non-empty collection.
 */
package com.yahoo.mobile.client.android.ecstore.stream;

import android.net.Uri;

import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails;
import com.yahoo.mobile.client.android.ecstore.models.ECRecommendedProduct;
import com.yahoo.mobile.client.android.ecstore.models.ECRecommendedProductCollection;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.stream.framework.DataPaging;
import com.yahoo.mobile.client.android.ecstore.stream.framework.FetchJob;
import com.yahoo.mobile.client.android.ecstore.stream.framework.FetchResult;
import com.yahoo.mobile.client.android.ecstore.stream.framework.StreamData;
import com.yahoo.mobile.client.android.ecstore.util.BucketUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * SubStream implementation for recommend products based on behavior.
 */

public class ECSubStreamRecommendProductsByBehavior extends ECSubStream {

    public ECSubStreamRecommendProductsByBehavior(ECStreamDataStore storeHandler) {
        super(storeHandler);
    }

    /**
     * Create a FetchJob instance, which will be used for Async loading
     */
    @Override
    public final FetchJob createFetchJob(final DataPaging paging) {
        return new FetchJob(paging.getType()) {
            @Override
            public final Object fetchData() {
                ECRecommendedProductCollection collection = null;
                if(!canFetch(paging)) {
                    status = FETCHJOB_STATUS.STATUS_NO_MORE_DATA;
                } else {
                    // only fetch once
                    int index = paging.getIndex();
                    // Index 0 or 1 fetches; later pages report no more data.
                    if(index -1 > 0) {
                        status = FETCHJOB_STATUS.STATUS_NO_MORE_DATA;
                    } else {
                        if (BucketUtils.isNewssTest()) {
                            // Appends the URL-encoded range (0, 10) to the stream query; a cookie
                            // is optional for this query type.
                            String urlQuery = ECStoreClient.productStreamQuery + Uri.encode(String.format("(%d, %d)", 0, 10));
                            String response = client.executeQuery(urlQuery, ECStoreClient.QUERY_TYPE.YTCOOKIE_OPTIONAL);
                            List<ECProductDetails> productList = (response == null) ? null : ECProductDetails.parseSlingstone(response);
                            if(productList != null && productList.size() > 0) {
                                collection = new ECRecommendedProductCollection();
                                for(ECProductDetails product : productList) {
                                    ECRecommendedProduct recommededProduct = new ECRecommendedProduct();
                                    recommededProduct.product = product;
                                    // setup() runs only after the product has been assigned.
                                    recommededProduct.setup();
                                    collection.result.add(recommededProduct);
                                }
                            }
                        } else {
                            // The cache is held on the client, so it outlives this job and is
                            // shared with other users of the same client.
                            if (client.recommendedProducts.size() > 0) {
                                collection = new ECRecommendedProductCollection();
                                collection.result.addAll(client.recommendedProducts);
                            } else {
                                String urlQuery = ECStoreClient.recommendedByBehaviorQuery + Uri.encode(" where count=") + "10";
                                // Requests 10 items with useLegolas=1, both encoded into the
                                // query, using the OAuth cookie query type.
                                String response = client.executeQuery(urlQuery + Uri.encode(" and useLegolas=1"), ECStoreClient.QUERY_TYPE.OAUTHCOOKIES);

                                if (response != null) {
                                    collection = ECRecommendedProductCollection.parse(response);
                                }

                                // Only a non-empty parse replaces the cache; a failed or empty
                                // response leaves the old cache as it was and yields null.
                                if (collection != null && collection.result != null && collection.result.size() != 0) {
                                    if (collection.result.size() > 0) {
                                        client.recommendedProducts.clear();
                                        client.recommendedProducts.addAll(collection.result);
                                    }
                                } else {
                                    collection = null;
                                }

                            }
                        }
                        // Also covers the bucket-test path, where parsing can give an empty list.
                        if (collection == null || collection.result == null || collection.result.size() == 0) {
                            collection = null;
                        }
                    }
                }
                return collection;
            }
        };
    }

    @Override
    /**
     * split the recommended products into stream items of at most 10 products each
     */
    public final List<StreamData> toStreamData(final FetchResult result) {
        List<StreamData> list = new ArrayList<>();
        Object payload = result.data;
        if( payload != null && payload instanceof ECRecommendedProductCollection) {

            ECRecommendedProductCollection collection = (ECRecommendedProductCollection)result.data;
            int limit = 0;
            // Takes up to ten products from the front, removes them from the source collection,
            // and repeats until it is empty; 23 products give items of 10, 10 and 3. The fetched
            // collection is emptied in the process. The body always runs at least once, so an
            // empty collection would still give one empty item, but the fetch never returns an
            // empty collection.
            do {
                limit = Math.min(10, collection.result.size());
                ECRecommendedProductCollection split = new ECRecommendedProductCollection();
                split.result.addAll(collection.result.subList(0, limit));
                collection.result.removeAll(split.result);
                StreamData streamData = new StreamData();
                streamData.payload = split;
                streamData.sourceType = result.job.getType();
                list.add(streamData);
            } while(collection.result.size() > 0);

        }
        return list;
    }


    /**
     * Reports 1 when there is anything to show and 0 otherwise, since the whole batch comes from
     * one fetch.
     */
    @Override
    public final int getTotalCount(final FetchResult result) {
        ECRecommendedProductCollection collection = (ECRecommendedProductCollection) result.data;
        return (collection == null || collection.result.size() == 0) ? 0 : 1;
    }

    @Override
    public final int getPageSize() {
        return 0;
    }

}
