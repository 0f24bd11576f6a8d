package com.yahoo.mobile.client.share.util;

/**
 * A cached value with its key.
 */
class LFUCache$Hit<K, V> {
    K key;
    V value;
}
