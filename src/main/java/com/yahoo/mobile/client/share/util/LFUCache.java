package com.yahoo.mobile.client.share.util;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <p>A simple generic implementation of LFU cache.<p>
 * @param <K> Type of the key
 * @param <V> Type of the value
 * 
 */
public class LFUCache<K,V> implements ILFUCache<K,V>, Iterable<V>{

    public final LFUCache$Stats stats = new LFUCache$Stats();
    
    
    
    Map <K,LFUCache$Hit<K,V>> entries;
    
    /**
     * The eviction threshold, 70% of the maximum cache size and at least 1.
     */
    private final int evictionThreshold;
    
    private Map<K, Integer> waitCounts;
    
    private final int maxCacheSize;
    private final int maxWaitListSize;
    
    /**
     * Construct the LFU cache with capacity and the max number of entries on the wait list.
     * 
     * @param maxEntries Maximum number of entries in cache
     * @param maxWaitCountEntries Maximum number of entries on wait list
     */
    public LFUCache(int maxEntries, int maxWaitCountEntries) {
        
        if (maxEntries <= 0 || maxWaitCountEntries < 0) {
            throw new IllegalArgumentException("Make sure maxCacheSize > 0 and maxWaitListSize >= 0");
        }
        
        maxCacheSize = maxEntries;
        maxWaitListSize = maxWaitCountEntries;
        evictionThreshold = Math.max(1, (int)(maxCacheSize * 0.7));
        entries = new LinkedHashMap<K,LFUCache$Hit<K,V>>(maxCacheSize);
        waitCounts = new LinkedHashMap<K, Integer>(maxWaitListSize);
    }
    
    /**
     * Iterate the values in the cache.
     */
    @Override
    public Iterator<V> iterator() {
        
        return new LFUCache$Values(this);
    }


}
