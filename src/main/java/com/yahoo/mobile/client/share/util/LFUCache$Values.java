/*
 * Adapts an iterator over the cache's hit records to yield just their values; remove deletes the
 * current entry from the cache's map itself.
 */
package com.yahoo.mobile.client.share.util;

import java.util.Iterator;

/**
 * Iterates the values of an LFU cache.
 */
class LFUCache$Values<K, V> implements Iterator<V> {
    private final Iterator<LFUCache$Hit<K, V>> hits;

    LFUCache$Values(LFUCache<K, V> cache) {
        hits = cache.entries.values().iterator();
    }

    @Override
    public boolean hasNext() {
        return hits.hasNext();
    }

    @Override
    public V next() {
        return hits.next().value;
    }

    @Override
    public void remove() {
        hits.remove();
    }
}
