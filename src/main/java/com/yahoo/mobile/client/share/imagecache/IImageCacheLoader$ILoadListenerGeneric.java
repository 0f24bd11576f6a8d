package com.yahoo.mobile.client.share.imagecache;

/**
 * Any listener of an image load; the sub-interfaces say what it is told.
 */
public interface IImageCacheLoader$ILoadListenerGeneric {
}
