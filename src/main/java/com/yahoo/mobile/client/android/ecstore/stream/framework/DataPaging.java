/*
 * Holds the paging values for one stream source: a type and start time that no accessor changes,
 * plus an index and page size that can be updated.
 */
package com.yahoo.mobile.client.android.ecstore.stream.framework;

import com.yahoo.mobile.client.android.ecstore.stream.StreamSourceType;

public class DataPaging {

    protected StreamSourceType type;

    /**
     * A value of -1 marks each field as unset, but the constructor always overwrites all three.
     */
    protected long startTime = -1;
    protected int index = -1;
    protected int size = -1;


    public DataPaging(StreamSourceType type, long startTime, int index, int size) {
        super();
        this.type = type;
        this.startTime = startTime;
        this.index = index;
        this.size = size;
    }

    public final StreamSourceType getType() {
        return type;
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final int getSize() {
        return size;
    }

    public final void setSize(int size) {
        this.size = size;
    }

}
