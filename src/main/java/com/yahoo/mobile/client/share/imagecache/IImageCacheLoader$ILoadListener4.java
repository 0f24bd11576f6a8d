package com.yahoo.mobile.client.share.imagecache;

import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * A listener that gets the placeholder at once, then the loaded image or the error.
 */
public interface IImageCacheLoader$ILoadListener4 extends IImageCacheLoader$ILoadListener3 {

    /** The placeholder of the load's options, given before the image is fetched. */
    void onDrawableLoaded(Drawable drawable);

    void onImageLoaded(Drawable drawable, Uri uri, ImageLoadOptions options);
}
