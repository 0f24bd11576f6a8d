/*
 * E-coupon source for logged-in users: the fetch job requests coupons starting at the page index,
 * twenty at a time, through an OAuth-cookie query. toStreamData turns each coupon into a
 * StreamData unless its store is in the excluded set read at construction. Logged-out users get no
 * data.
 */
package com.yahoo.mobile.client.android.ecstore.stream;

import android.net.Uri;

import com.yahoo.mobile.client.android.ecstore.models.ECCoupon;
import com.yahoo.mobile.client.android.ecstore.models.ECCoupons;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient.QUERY_TYPE;
import com.yahoo.mobile.client.android.ecstore.stream.framework.DataPaging;
import com.yahoo.mobile.client.android.ecstore.stream.framework.FetchJob;
import com.yahoo.mobile.client.android.ecstore.stream.framework.FetchResult;
import com.yahoo.mobile.client.android.ecstore.stream.framework.StreamData;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ECSubStreamECoupon extends ECSubStream {

    private Set<String> excludedStoreIds;

    public ECSubStreamECoupon(ECStreamDataStore store) {
        super(store);

        List<String> storeIds = PreferenceUtils.getExcludedStoreIds();
        excludedStoreIds = new HashSet<String>();
        excludedStoreIds.addAll(storeIds);
    }

    @Override
    public final FetchJob createFetchJob(final DataPaging paging) {
        return new FetchJob(paging.getType()) {
            @Override
            public Object fetchData() {
                ECCoupons coupons = null;
                // When not logged in, the job ends with the no-more-data status and returns null.
                if(!NetworkUtils.isLoggedIn()) {
                    status = FETCHJOB_STATUS.STATUS_NO_MORE_DATA;
                } else {
                    if (!canFetch(paging)) {
                        status = FETCHJOB_STATUS.STATUS_NO_MORE_DATA;
                    } else {
                        // Example: index 1 gives start="1" and count="20", which is URL-encoded
                        // after "and " and appended to the coupon list query.
                        String query = String.format("start=\"%d\" and count=\"%d\"", paging.getIndex(), 20);
                        if (!NetworkUtils.isLoggedIn()) {
                            Log.d("ECStoreClient", "getECCouponList: should not happen. not login");
                        } else {
                            String response = client.executeQuery(query != null
                                    ? ECStoreClient.ecouponListQuery + Uri.encode("and " + query)
                                    : ECStoreClient.ecouponListQuery + Uri.encode("and start=\"1\" and count=\"5\""),
                                    QUERY_TYPE.OAUTHCOOKIES);
                            // A null response leaves coupons null.
                            coupons = response == null ? null : ECCoupons.parse(response);
                        }
                    }
                }

                return coupons;
            }
        };
    }

    @Override
    public final List<StreamData> toStreamData(FetchResult result) {
        ArrayList<StreamData> stream = new ArrayList<StreamData>();
        // Expects result.data to hold an ECCoupons object.
        ECCoupons couponData = (ECCoupons) result.data;

        if (couponData.ecoupon != null && couponData.ecoupon.size() > 0) {
            for (ECCoupon coupon : couponData.ecoupon) {

                // Coupons from excluded stores are dropped before wrapping.
                if (excludedStoreIds.contains(coupon.storeId)) continue;

                // create StreamData
                StreamData data = new StreamData();
                data.priority = 1;
                data.sourceType = result.job.getType();
                data.payload = coupon;
                stream.add(data);
            }
        }
        return stream;
    }

    @Override
    public final int getTotalCount(FetchResult result) {
        // Returns the server-reported total, not the count left after store filtering.
        return ((ECCoupons) (result.data)).total;
    }

    @Override
    public final int getPageSize() {
        return 3;
    }
}
