/*
 * Base class for one source's fetch: subclasses implement fetchData, and DataFetchTask calls it
 * and reads status to decide whether a null result is an error.
 */
package com.yahoo.mobile.client.android.ecstore.stream.framework;

import com.yahoo.mobile.client.android.ecstore.stream.StreamSourceType;

public abstract class FetchJob {

    public enum FETCHJOB_STATUS {
        STATUS_UNINITIALED,
        STATUS_NO_MORE_DATA,
        STATUS_SHOULD_HAVE_DATA
    };

    protected StreamSourceType type;
    public FETCHJOB_STATUS status = FETCHJOB_STATUS.STATUS_SHOULD_HAVE_DATA;
    /**
     * Set by StreamDataFetcher.execute before the job is queued; results and errors are forwarded
     * to it.
     */
    StreamDataFetcher.StreamDataFetcherListener listener;

    public FetchJob(StreamSourceType type) {
        super();
        this.type = type;
    }

    public final StreamSourceType getType() {
        return type;
    }

    public abstract Object fetchData();

}
