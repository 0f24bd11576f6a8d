/*
 * An unbounded queue of StreamData for one source type. Its capacity value is read as the source's
 * minimum count from StreamSourceConfig, and a helper reports how many items are still needed to
 * reach a limit.
 */
package com.yahoo.mobile.client.android.ecstore.stream.framework;

import com.yahoo.mobile.client.android.ecstore.stream.StreamSourceType;

import java.util.concurrent.LinkedBlockingQueue;

public class StreamDataQueue extends LinkedBlockingQueue<StreamData> {

    private static final long serialVersionUID = -843508737923213735L;

    StreamSourceType sourceType;

    /**
     * Does not bound the queue, and stays 0 when the config instance cannot be obtained, which
     * also leaves threshold at 0.
     */
    public int capacity = 0;

    long lastUpdate = -1;
    public int threshold = -1;
    public int batchSize = -1;

    public StreamDataQueue(StreamSourceType srcType) {
        super();
        sourceType = srcType;

        StreamSourceConfig ssc = null;
        try {
            ssc = StreamSourceConfig.getInstance();
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }
        if (ssc != null) {
            capacity = ssc.impl.getMinCount(srcType);
        }
        // initialize threshold as capacity
        threshold = capacity;
    }

    public final int countMissing(int limit) {
        int result = limit - this.size();
        // Example: a limit of 10 with 4 items queued gives 6, and with 12 queued the result of -2
        // is clamped to 0.
        if (result < 0) {
            // overflow. zero fixed.
            result = 0;
        }
        return result;
    }

}
