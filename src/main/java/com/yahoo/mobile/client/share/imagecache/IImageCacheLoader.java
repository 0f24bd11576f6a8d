package com.yahoo.mobile.client.share.imagecache;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.util.concurrent.Future;

/**
 * Provides a common API to create a means of interacting with an image fetcher and cache.
 */
public interface IImageCacheLoader {

    /**
     * Loads every given URI for one listener, with options and modOptions passed as separate
     * option sets.
     */
    Future loadDrawables(IImageCacheLoader$ILoadListenerGeneric listener, ImageLoadOptions options, ImageLoadOptions modOptions, Uri... imageUrls);

    Drawable loadDrawable(Uri imageUri, IImageCacheLoader$ILoadListenerGeneric listener);

    Drawable loadDrawableSized(Uri imageUri, int[] outSize);

    void applyModOptions(Uri imageUrl, ImageLoadOptions$ImageModOptions modOptions);
}
