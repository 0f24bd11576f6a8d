/*
 * Adapts an IStreamConfigSource to the stream framework's source and weighting configs.
 * initialize() copies one weight per StreamSourceType from the source into the map that getWeights
 * returns, so those weights stay fixed until initialize runs again. Fetch size and minimum count
 * are read from the source on every call, and getMinCount returns the source's getMaxItems value.
 */
package com.yahoo.mobile.client.android.ecstore.stream;

import com.yahoo.mobile.client.android.ecstore.stream.framework.StreamSourceConfig$StreamSourceConfigImpl;
import com.yahoo.mobile.client.android.ecstore.stream.framework.StreamWeightingConfig;

import java.util.HashMap;

public class ECStreamConfig implements StreamSourceConfig$StreamSourceConfigImpl, StreamWeightingConfig {
    private final int maxRetries = 2;
    private final long cacheTimeoutMs = 10000;
    private final long refreshIntervalMs = 1000;
    
    private IStreamConfigSource source;
    /**
     * Filled only by initialize(); before that call getWeights returns an empty map.
     */
    private HashMap<StreamSourceType, Float> weights = new HashMap<StreamSourceType, Float>();
    
    public ECStreamConfig(IStreamConfigSource source) {
        this.source = source;
    }
    
    @Override
    public final HashMap<StreamSourceType, Float> getWeights() {
        return weights;
    }
    
    @Override
    /**
     * Initialize the config (currently it's only initializing the weighting for
     * each fetching sources).
     */
    public final void initialize() {
        // Each pass overwrites the entry for every enum constant, so calling initialize again
        // refreshes all weights from the source.
        for (StreamSourceType sst : StreamSourceType.values()) {
            weights.put(sst, source.getWeight(sst));
        }
    }
    
    @Override
    public final int getFetchSize(StreamSourceType type) {
        return source.getDisplayCount(type);
    }
    
    @Override
    public final int getMinCount(StreamSourceType type) {
        return source.getMaxItems(type);
    }
}
