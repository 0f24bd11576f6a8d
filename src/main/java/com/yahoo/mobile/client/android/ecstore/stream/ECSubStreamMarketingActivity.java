/*
 * Loads the list of marketing activities once and turns it into stream items ordered by weight,
 * with a random shuffle. fetchData calls the client only for the first page. toStreamData sorts
 * the activities by descending weight and then makes one pass of weighted random swaps, so heavier
 * activities stay near the top while lighter ones can sometimes move up. Both the sort and the
 * swaps change the fetched list in place.
 */
package com.yahoo.mobile.client.android.ecstore.stream;

import com.yahoo.mobile.client.android.ecstore.models.ECMarketingActivity;
import com.yahoo.mobile.client.android.ecstore.models.ECMarketingActivityList;
import com.yahoo.mobile.client.android.ecstore.stream.framework.DataPaging;
import com.yahoo.mobile.client.android.ecstore.stream.framework.FetchJob;
import com.yahoo.mobile.client.android.ecstore.stream.framework.FetchResult;
import com.yahoo.mobile.client.android.ecstore.stream.framework.StreamData;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * SubStream implementation for ECMarketingActivity.
 *
 */

public class ECSubStreamMarketingActivity extends ECSubStream {


    public ECSubStreamMarketingActivity(ECStreamDataStore storeHandler) {
        super(storeHandler);
    }

    @Override
    public final FetchJob createFetchJob(final DataPaging paging) {
        return new FetchJob(paging.getType()) {
            @Override
            public final Object fetchData() {
                ECMarketingActivityList activityList = null;
                if(!canFetch(paging)) {
                    status = FETCHJOB_STATUS.STATUS_NO_MORE_DATA;
                } else {
                    // only fetch once
                    int index = paging.getIndex();
                    // Index 0 or 1 fetches; any index of 2 or more reports no more data.
                    if(index -1 > 0) {
                        status = FETCHJOB_STATUS.STATUS_NO_MORE_DATA;
                    } else {
                        activityList = client.getMarketingActivities(false);
                    }
                }

                return activityList;
            }
        };
    }

    @Override
    public final List<StreamData> toStreamData(final FetchResult result) {
        List<StreamData> list = new ArrayList<>();
        Object payload = result.data;
        if( payload != null && payload instanceof ECMarketingActivityList) {
            ECMarketingActivityList activityList = (ECMarketingActivityList) result.data;
            Collections.sort(activityList.activities, new Comparator<ECMarketingActivity>() {
                @Override
                public int compare(ECMarketingActivity o1, ECMarketingActivity o2) {
                    // Descending order: the activity with the higher weight sorts first.
                    return (int)(o2.weight() - o1.weight());
                }
            });

            // weighted random reordering: a randomly picked activity moves one place up
            float totalWeight = 0;
            for (ECMarketingActivity activity : activityList.activities) {
                totalWeight += activity.weight();
            }

            Random random = ViewUtils.getRandom();
            // One draw per activity. Each draw falls in [0, totalWeight) and picks the first
            // position whose running weight sum reaches it; that activity swaps with the one above
            // it. Example with weights 5, 3, 2: a draw of 6.0 passes 5, reaches 8 at j = 1, and
            // swaps the first two, while a draw below 5 stops at j = 0 and changes nothing. Later
            // draws use the order left by earlier swaps.
            for (int i = 0; i < activityList.activities.size(); i++) {
                float randomWeight = random.nextFloat() * totalWeight;

                float weightRange = 0;
                for (int j = 0; j < activityList.activities.size(); j++) {

                    weightRange += activityList.activities.get(j).weight();
                    if (weightRange >= randomWeight) {
                        if(j > 0) {
                            Collections.swap(activityList.activities, j - 1, j);
                        }
                        break;
                    }
                }
            }


            // Every activity, in its shuffled order, becomes one item with the job's source type
            // and no priority set.
            for (ECMarketingActivity activity : activityList.activities) {
                StreamData data = new StreamData();
                data.sourceType = result.job.getType();
                data.payload = activity;
                list.add(data);
            }

        }
        return list;
    }

    /**
     * Counts the activities in the fetched list.
     */
    @Override
    public final int getTotalCount(final FetchResult result) {
        return ((ECMarketingActivityList) result.data).activities.size();
    }

    @Override
    public final int getPageSize() {
        return 1;
    }
}
