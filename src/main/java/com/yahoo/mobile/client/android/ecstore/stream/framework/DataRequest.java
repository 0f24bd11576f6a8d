/*
 * Describes a request for a number of items from one source type and renders it as a readable
 * string.
 */
package com.yahoo.mobile.client.android.ecstore.stream.framework;

import com.yahoo.mobile.client.android.ecstore.stream.StreamSourceType;

public class DataRequest {

    protected StreamSourceType type;
    /**
     * Stays -1 unless set afterwards, since the constructor takes no start time; toString needs a
     * non-null type.
     */
    protected long startTime = -1;
    protected int count = -1;

    public DataRequest(StreamSourceType type, int count) {
        super();
        this.type = type;
        this.count = count;
    }

    @Override
    public String toString() {
        return "[DataRequest] Type=" + this.type.toString()
                + ", startTime=" + this.startTime
                + ", count=" + this.count;
    }

}
