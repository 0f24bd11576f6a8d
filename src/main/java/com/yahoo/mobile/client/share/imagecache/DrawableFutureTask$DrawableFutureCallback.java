package com.yahoo.mobile.client.share.imagecache;

import android.graphics.drawable.Drawable;

/**
 * Loads one image and reports the result to the listener; run again for a deferred load.
 */
public interface DrawableFutureTask$DrawableFutureCallback {

    Drawable loadDrawable(IImageCacheLoader$IInternalUseDrawableFutureTaskLoadListener listener);
}
