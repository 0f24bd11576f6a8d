package com.yahoo.mobile.client.share.imagecache.util;

/**
 * A change made to a decoded image before it is cached.
 */
public interface IBitmapModifier {
}
