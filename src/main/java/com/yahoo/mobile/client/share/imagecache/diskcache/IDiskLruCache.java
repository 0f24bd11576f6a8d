package com.yahoo.mobile.client.share.imagecache.diskcache;

import java.io.IOException;
import java.io.InputStream;

/**
 * A size-bounded cache of files by key, dropping the least recently used first.
 */
public interface IDiskLruCache {

    /** The stored bytes of a key, or null when not cached. */
    InputStream get(String key) throws IOException;

    void put(String key, byte[] data) throws IOException;

    boolean remove(String key);
}
