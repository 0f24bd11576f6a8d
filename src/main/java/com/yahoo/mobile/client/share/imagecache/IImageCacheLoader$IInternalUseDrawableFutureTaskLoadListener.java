package com.yahoo.mobile.client.share.imagecache;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.InputStream;

/**
 * What a fetch reports back to the task that shares it between requesters.
 */
public interface IImageCacheLoader$IInternalUseDrawableFutureTaskLoadListener {

    void onLoadComplete(Drawable drawable, Uri uri, ImageLoadOptions options, int loadFlags,
            InputStream loadedFromStream);

    void onLoadError(Uri uri, int errorCode);

    void onDrawableLoaded(Drawable drawable);
}
