/*
 * Fetches the surprise-deal list as a single page and turns each deal into its own stream item.
 * The job built by createFetchJob runs the query and parses the reply into ECSurpriseDeals.
 * toStreamData then unpacks that result into stream items, and getTotalCount counts the deals in
 * it. In production builds, deals whose product IDs are keys of the stored surprise-deal map are
 * left out.
 */
package com.yahoo.mobile.client.android.ecstore.stream;

import android.net.Uri;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.models.ECSurpriseDeal;
import com.yahoo.mobile.client.android.ecstore.models.ECSurpriseDeals;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.stream.framework.DataPaging;
import com.yahoo.mobile.client.android.ecstore.stream.framework.FetchJob;
import com.yahoo.mobile.client.android.ecstore.stream.framework.FetchResult;
import com.yahoo.mobile.client.android.ecstore.stream.framework.StreamData;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ECSubStreamSurpriseDeal extends ECSubStream {

    public ECSubStreamSurpriseDeal(ECStreamDataStore ds) {
        super(ds);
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

                ECSurpriseDeals result = null;

                // Only the first page is fetched.
                if (paging.getIndex() - 1 > 0) {
                    this.status = FetchJob.FETCHJOB_STATUS.STATUS_NO_MORE_DATA;
                    return null;
                }

                // The includeTest condition is percent-encoded with Uri.encode before it is
                // appended, so its spaces and quotes are sent escaped. Production builds ask for
                // includeTest="0" and all other builds for "1".
                String query = ECStoreClient.surpriseDealsQuery;
                if (ECStoreApplication.isProduction()) {
                    query += Uri.encode(" where includeTest=\"0\"");
                } else {
                    query += Uri.encode(" where includeTest=\"1\"");
                }
                String response = client.executeQuery(query, ECStoreClient.QUERY_TYPE.YTCOOKIE_OPTIONAL);
                // A null response leaves result null, so the job returns null without setting a
                // status.
                if (response != null) {
                    result = ECSurpriseDeals.parse(response);
                }
                return result;
            }
        };
    }

    @Override
    public final int getPageSize() {
        return 1;
    }

    @Override
    public final List<StreamData> toStreamData(FetchResult fetchResult) {
        List<StreamData> streamDatas = new ArrayList<>();
        if (fetchResult.data != null && fetchResult.data instanceof ECSurpriseDeals) {
            ECSurpriseDeals surpriseDeals = (ECSurpriseDeals) fetchResult.data;
            if (surpriseDeals.surpriseDeal != null) {
                // The key set is read once before the loop. In production any deal whose productId
                // is a key of this map is skipped, while other builds keep every deal.
                Set<String> productIds = PreferenceUtils.getSurpriseDealProductMap().keySet();
                for (ECSurpriseDeal sd : surpriseDeals.surpriseDeal) {
                    if (productIds.contains(sd.productId) && ECStoreApplication.isProduction()) {
                        continue;
                    }
                    StreamData streamData = new StreamData();
                    streamData.sourceType = fetchResult.job.getType();
                    streamData.payload = sd;
                    streamDatas.add(streamData);
                }
            }
        }
        return streamDatas;
    }

    @Override
    public final int getTotalCount(FetchResult fetchResult) {
        // Counts the deals in the parsed list, or returns 0 when that list is null.
        ECSurpriseDeals sd = (ECSurpriseDeals) fetchResult.data;
        return sd.surpriseDeal == null ? 0 : sd.surpriseDeal.size();
    }
}
