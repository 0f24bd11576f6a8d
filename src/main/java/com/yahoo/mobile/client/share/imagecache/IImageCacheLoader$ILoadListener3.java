package com.yahoo.mobile.client.share.imagecache;

import android.net.Uri;

/**
 * A listener that is told when a load fails.
 */
public interface IImageCacheLoader$ILoadListener3 extends IImageCacheLoader$ILoadListenerGeneric {

    void onLoadError(Uri uri, int errorCode);
}
