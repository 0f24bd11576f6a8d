package com.yahoo.mobile.client.share.util;

/**
 * A cache that keeps the entries used most often.
 *
 * @param <K> Type of the key
 * @param <V> Type of the value
 */
public interface ILFUCache<K, V> {
}
