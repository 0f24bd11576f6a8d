/*
 * Product-stream source: the fetch job requests six products at an offset derived from the page
 * index and returns them only when the list is non-empty. toStreamData wraps each product as a
 * priority-1 StreamData, and getTotalCount reports the server's total, or 0 when nothing was
 * fetched.
 */
package com.yahoo.mobile.client.android.ecstore.stream;

import android.net.Uri;

import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.models.ECProducts;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.stream.framework.DataPaging;
import com.yahoo.mobile.client.android.ecstore.stream.framework.FetchJob;
import com.yahoo.mobile.client.android.ecstore.stream.framework.FetchResult;
import com.yahoo.mobile.client.android.ecstore.stream.framework.StreamData;

import java.util.ArrayList;
import java.util.List;

public class ECSubStreamItemFromSlingstone extends ECSubStream {

    public ECSubStreamItemFromSlingstone(ECStreamDataStore store) {
        super(store);
    }

    @Override
    public final FetchJob createFetchJob(final DataPaging paging) {
        return new FetchJob(paging.getType()) {
            @Override
            public Object fetchData() {
                ECProducts productsFromStream = null;
                if (!canFetch(paging)) {
                    status = FETCHJOB_STATUS.STATUS_NO_MORE_DATA;
                } else {
                    // The offset is the index plus nine: index 1 asks for (10, 6) and index 7 for
                    // (16, 6); the pair is URL-encoded onto the product stream query.
                    int offset = paging.getIndex() + 10 - 1;
                    String query = ECStoreClient.productStreamQuery + Uri.encode(String.format("(%d, %d)", offset, 6));

                    String response = client.executeQuery(query, ECStoreClient.QUERY_TYPE.YTCOOKIE_OPTIONAL);
                    ECProducts products = response == null ? null : ECProducts.parseProducts(response);

                    // A null response, a failed parse and an empty product list all return null,
                    // so callers see them the same way.
                    if (products != null && products.product != null && products.product.size() != 0) {
                        productsFromStream = products;
                    }
                }

                return productsFromStream;
            }
        };
    }

    @Override
    public final List<StreamData> toStreamData(FetchResult result) {
        ECProducts data = (ECProducts) result.data;
        ArrayList<StreamData> stream = new ArrayList<StreamData>();
        // Null data or a null product list yields an empty list.
        if (data != null && data.product != null) {
            for (ECProduct product : data.product) {
                // create StreamData
                StreamData d = new StreamData();
                d.priority = 1;
                d.sourceType = result.job.getType();
                d.payload = product;
                stream.add(d);
            }
        }
        return stream;
    }

    @Override
    public final int getTotalCount(FetchResult result) {
        ECProducts data = (ECProducts) result.data;
        return data != null ? data.total : 0;
    }

    @Override
    public final int getPageSize() {
        return 5;
    }
}
