package com.yahoo.mobile.client.share.imagecache;

/**
 * When a load's listener is told of the result.
 */
public enum ImageLoadOptions$NotifyOption {
    ALWAYS
}
