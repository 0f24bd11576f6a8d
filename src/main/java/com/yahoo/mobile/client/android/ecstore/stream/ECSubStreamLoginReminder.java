/*
 * Emits a single login-reminder stream item when the user is not logged in, and nothing otherwise.
 * The fetch job marks itself as having no more data on its first run, so the reminder is requested
 * once per job. toStreamData puts the fetched item into a one-element list, and the count and page
 * size are both fixed at 1.
 */
package com.yahoo.mobile.client.android.ecstore.stream;

import com.yahoo.mobile.client.android.ecstore.stream.framework.DataPaging;
import com.yahoo.mobile.client.android.ecstore.stream.framework.FetchJob;
import com.yahoo.mobile.client.android.ecstore.stream.framework.FetchResult;
import com.yahoo.mobile.client.android.ecstore.stream.framework.StreamData;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * SubStream implementation for login reminder.
 *
 */

public class ECSubStreamLoginReminder extends ECSubStream {

    public ECSubStreamLoginReminder(ECStreamDataStore storeHandler) {
        super(storeHandler);
    }


    @Override
    public final FetchJob createFetchJob(final DataPaging paging) {
        final StreamSourceType type = paging.getType();
        return new FetchJob(type) {
            @Override
            public final Object fetchData() {
                StreamData data = null;
                // Set before the login check so the job ends after this one fetch whether or not
                // an item is made.
                status = FETCHJOB_STATUS.STATUS_NO_MORE_DATA;
                if( ! NetworkUtils.isLoggedIn()) {
                    data = new StreamData();
                    data.priority = 1;
                    // The item carries no payload; its source type alone marks it as the reminder.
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
