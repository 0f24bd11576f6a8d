/*
 * Emits a single personal-reminder stream item when no category personalization is saved in
 * preferences, and nothing once categories have been chosen. The job reports no more data after
 * its first fetch, so the preference check runs once per job. toStreamData wraps the fetched item
 * in a one-element list, and the count and page size are fixed at 1.
 */
package com.yahoo.mobile.client.android.ecstore.stream;

import com.yahoo.mobile.client.android.ecstore.stream.framework.DataPaging;
import com.yahoo.mobile.client.android.ecstore.stream.framework.FetchJob;
import com.yahoo.mobile.client.android.ecstore.stream.framework.FetchResult;
import com.yahoo.mobile.client.android.ecstore.stream.framework.StreamData;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * SubStream implementation for Personal Reminder
 *
 */
public class ECSubStreamPersonalReminder extends ECSubStream {

    public ECSubStreamPersonalReminder(ECStreamDataStore storeHandler) {
        super(storeHandler);
    }

    @Override
    public final FetchJob createFetchJob(final DataPaging paging) {
        final StreamSourceType type = paging.getType();
        return new FetchJob(type) {
            @Override
            public final Object fetchData() {
                StreamData data = null;
                status = FETCHJOB_STATUS.STATUS_NO_MORE_DATA;
                // A null list and an empty list both count as not personalized, so either one
                // produces the reminder.
                List<String> ids = PreferenceUtils.getCategoryPersonalization();
                if(ids == null || ids.size() == 0) {
                    data = new StreamData();
                    data.priority = 1;
                    // The item has no payload; its source type alone identifies it as the
                    // reminder.
                    data.sourceType = type;
                }
                return data;
            }
        };
    }

    @Override
    public final List<StreamData> toStreamData(final FetchResult result) {
        List<StreamData> list = new ArrayList<>();
        list.add((StreamData) result.data);
        return list;
    }

    @Override
    public final int getTotalCount(final FetchResult result) {
        return 1;
    }

    @Override
    public final int getPageSize() {
        return 1;
    }
}
