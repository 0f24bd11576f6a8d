/*
 * Pages through product search results for the given stores, and optionally categories, newest
 * first, and reorders each page so that at most three products from one store appear in a row.
 * createFetchJob builds the search query from the paging index and runs it through the client. It
 * then rearranges the returned product list in place before returning it, and toStreamData wraps
 * each product as a stream item. lastStoreId and consecutiveStoreCount are instance fields, so a
 * run of one store counted at the end of one page carries on into the next fetch on the same
 * object.
 */
package com.yahoo.mobile.client.android.ecstore.stream;

import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.models.ECProducts;
import com.yahoo.mobile.client.android.ecstore.search.ECSearchDataModel;
import com.yahoo.mobile.client.android.ecstore.search.ECSearchDataModel$AdultFilterType;
import com.yahoo.mobile.client.android.ecstore.search.ECSearchProductStrategy;
import com.yahoo.mobile.client.android.ecstore.stream.framework.DataPaging;
import com.yahoo.mobile.client.android.ecstore.stream.framework.FetchJob;
import com.yahoo.mobile.client.android.ecstore.stream.framework.FetchResult;
import com.yahoo.mobile.client.android.ecstore.stream.framework.StreamData;

import java.util.ArrayList;
import java.util.List;

/**
 * SubStream implementation for fetching products from stores
 */
public class ECSubStreamItemFromStore extends ECSubStream {

    /**
     * Store ids the search is limited to; when null or empty, every fetch reports no more data
     * without calling the client.
     */
    List<String> storeIds;

    /**
     * Optional category filter copied into the search model; it is null when the object is built
     * through the two-argument constructor.
     */
    List<String> categoryIds;

    // store id of the last product
    String lastStoreId = "";

    /**
     * Length of the current run of products from lastStoreId, counting the product just checked;
     * it is reset to 1 whenever the store changes or a product from another store is swapped in.
     */
    int consecutiveStoreCount = 0;

    public ECSubStreamItemFromStore(ECStreamDataStore storeHandler, List<String> sortedStoreIds) {
        this(storeHandler, sortedStoreIds, null);
    }

    public ECSubStreamItemFromStore(ECStreamDataStore storeHandler, List<String> sortedStoreIds, List<String> sortedCategoryIds){
        super(storeHandler);
        this.storeIds = sortedStoreIds;
        this.categoryIds = sortedCategoryIds;
    }

    /**
     * The job asks for 20 products starting at the paging index, sorted by start time descending,
     * and returns the ECProducts object whose product list has been reordered in place. It returns
     * null when canFetch refuses or no store ids are set.
     */
    @Override
    public final FetchJob createFetchJob(final DataPaging paging) {
        return new FetchJob(paging.getType()) {
            @Override
            public final Object fetchData() {

                ECProducts products = null;
                if(!canFetch(paging)) {
                    status = FETCHJOB_STATUS.STATUS_NO_MORE_DATA;
                } else {
                    if (storeIds != null && storeIds.size() > 0) {
                        int index = paging.getIndex();

                        ECSearchDataModel data = new ECSearchDataModel();
                        data.categoryIds = categoryIds;
                        data.storeIds = storeIds;
                        data.count = 20;
                        data.start = index;
                        data.adultFilterType = ECSearchDataModel$AdultFilterType.ALL;
                        data.strategy = new ECSearchProductStrategy(false);
                        // The sort clauses are appended as raw text after the query built from the
                        // model.
                        String q = data.buildQueryString() + " and sortBy=\"starttime\" and sortOrder=\"desc\"";
                        products = client.searchProductsStream(q);

                        // Products with a null store or store id are passed over: they neither
                        // extend nor break the current run.
                        if (products != null && products.product != null) {
                            List<ECProduct> productList = products.product;
                            for (int i = 0; i < productList.size(); i++) {
                                ECProduct product = productList.get(i);
                                if( product != null && product.store != null && product.store.storeId != null) {

                                    // keep no more than three products of the same store back to back
                                    if (lastStoreId.equalsIgnoreCase(product.store.storeId)) {
                                        consecutiveStoreCount++;
                                    } else {
                                        lastStoreId = product.store.storeId;
                                        consecutiveStoreCount = 1;
                                    }

                                    // Example with stores A, A, A, A, B: at i = 3 the count
                                    // reaches 4, so B is found at index 4, removed and reinserted
                                    // at 3, giving A, A, A, B, A. The next iteration then sees A
                                    // after B and restarts the count at 1.
                                    if (consecutiveStoreCount > 3) {
                                        int otherStoreIndex = findFirstNonDuplicatedStore(lastStoreId, productList, i + 1);
                                        if (otherStoreIndex != -1) {
                                            ECProduct otherStoreProduct = productList.remove(otherStoreIndex);
                                            productList.add(i, otherStoreProduct);
                                            lastStoreId = otherStoreProduct.store.storeId;
                                            consecutiveStoreCount = 1;
                                        } else{
                                            // no product from another store left, give up
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        status = FETCHJOB_STATUS.STATUS_NO_MORE_DATA;
                    }
                }
                return products;
            }


        };
    }

    /**
     * Each product becomes one item with priority 1 and the job's source type; a null result or a
     * null product list yields an empty list.
     */
    @Override
    public final List<StreamData> toStreamData(final FetchResult result) {
        List<StreamData> list = new ArrayList<>();
        ECProducts products = (ECProducts) result.data;

        if(products != null && products.product != null) {
            for(ECProduct product : products.product) {
                StreamData data = new StreamData();
                data.priority = 1;
                data.sourceType = result.job.getType();
                data.payload = product;
                list.add(data);
            }
        }
        return list;
    }

    /**
     * Reads the total reported with the ECProducts result, not the size of the current page.
     */
    @Override
    public final int getTotalCount(final FetchResult result) {
        return ((ECProducts)result.data).total;
    }

    @Override
    public final int getPageSize() {
        return 10;
    }

    // search for first product from a different store
    // return the index of such product, or -1 if not matched
    protected int findFirstNonDuplicatedStore(String lastStoreId, List<ECProduct> products, int start) {
        // Scans from start to the end of the list for the first product whose store id differs
        // from the lastStoreId argument, ignoring case. Products without a store id are skipped,
        // and a null lastStoreId returns -1 without scanning.
        String duplicatedId = lastStoreId;
        int returnIndex = -1;
        if(lastStoreId != null) {
            for (int j = start; j < products.size(); j++) {
                ECProduct product = products.get(j);
                if( product != null && product.store != null && product.store.storeId != null) {
                    if (!duplicatedId.equalsIgnoreCase(product.store.storeId)) {
                        returnIndex = j;
                        break;
                    }
                }
            }
        }
        return returnIndex;

    }
}
