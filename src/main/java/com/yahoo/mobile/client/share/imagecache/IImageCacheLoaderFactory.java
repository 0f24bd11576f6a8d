package com.yahoo.mobile.client.share.imagecache;

/**
 * Makes the image cache loader that callers share.
 */
public interface IImageCacheLoaderFactory {
}
