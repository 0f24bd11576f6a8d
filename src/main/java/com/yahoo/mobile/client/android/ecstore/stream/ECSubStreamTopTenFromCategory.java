/*
 * Builds one page per category ID, and each page holds up to ten products from that category
 * sorted by sc_salerank7. Page index n, starting at 1, picks categoryIds.get(n - 1), so
 * getTotalCount reports the number of IDs as the number of pages. Returned products get their
 * category path filled in when it is missing or short. toStreamData then wraps the whole
 * ECProducts result as a single stream item.
 */
package com.yahoo.mobile.client.android.ecstore.stream;

import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.models.ECProducts;
import com.yahoo.mobile.client.android.ecstore.stream.framework.DataPaging;
import com.yahoo.mobile.client.android.ecstore.stream.framework.FetchJob;
import com.yahoo.mobile.client.android.ecstore.stream.framework.FetchResult;
import com.yahoo.mobile.client.android.ecstore.stream.framework.StreamData;

import java.util.ArrayList;
import java.util.List;

public class ECSubStreamTopTenFromCategory extends ECSubStream{
    /**
     * Category IDs in page order. A null or empty list ends the stream on the first fetch.
     */
    List<String> categoryIds;

    public ECSubStreamTopTenFromCategory(ECStreamDataStore ds, List<String> categoryIds) {
        super(ds);
        this.categoryIds = categoryIds;
    }

    @Override
    public final FetchJob createFetchJob(final DataPaging paging) {
        return new FetchJob(paging.getType()) {
            @Override
            public final Object fetchData() {
                if (!canFetch(paging)) {
                    this.status = FetchJob.FETCHJOB_STATUS.STATUS_NO_MORE_DATA;
                    return null;
                }

                if (categoryIds == null || categoryIds.size() == 0) {
                    this.status = FetchJob.FETCHJOB_STATUS.STATUS_NO_MORE_DATA;
                    return null;
                }

                ECProducts result = null;
                int totalCount = categoryIds.size();
                // Converts the 1-based page index to a list position. With three IDs, pages 1 to 3
                // read positions 0 to 2, and page 4 reports no more data.
                int index = paging.getIndex() - 1;
                if (index >= totalCount) {
                    this.status = FetchJob.FETCHJOB_STATUS.STATUS_NO_MORE_DATA;
                    return null;
                }

                String categoryId = categoryIds.get(index);
                String query = "categoryId=\"" + categoryId + "\" and sortBy=\"sc_salerank7\" and count=\"10\"";
                result = client.searchProductsByKeyword(query);
                if (result != null && result.product != null && result.product.size() != 0) {
                    for (ECProduct product : result.product) {
                        if (product != null) {
                            // A product with no category path or no ID list gets an empty list, so
                            // the size check below can run without a null check.
                            if (product.categoryPath == null || product.categoryPath.categoryId == null) {
                                product.categoryPath = new ECProduct.CategoryPath();
                                product.categoryPath.categoryId = new ArrayList<>();
                            }

                            // A path with fewer than two IDs is replaced by "0" followed by the
                            // queried category; for example, ["A"] with categoryId "B" becomes
                            // ["0", "B"]. Longer paths are kept as returned.
                            if (product.categoryPath.categoryId.size() < 2) {
                                product.categoryPath.categoryId.clear();
                                product.categoryPath.categoryId.add("0");
                                product.categoryPath.categoryId.add(categoryId);
                            }
                        }
                    }
                    return result;
                } else {
                    // An empty or failed search returns null without changing the status.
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
        // The payload is the whole ECProducts result, or null when the fetch returned nothing.
        streamData.payload = fetchResult.data;
        streamData.sourceType = fetchResult.job.getType();
        streamDatas.add(streamData);
        return streamDatas;
    }

    @Override
    public final int getTotalCount(FetchResult fetchResult) {
        return categoryIds == null ? 0 : categoryIds.size();
    }
}
