/*
 * Holds one process-wide image cache loader, built from the application context of the first
 * caller. Both load methods pass their arguments straight to that loader.
 */
package com.yahoo.mobile.client.share.account.util;

import android.content.Context;
import android.net.Uri;

import com.yahoo.mobile.client.share.imagecache.DefaultImageCacheLoaderFactory;
import com.yahoo.mobile.client.share.imagecache.IImageCacheLoader;
import com.yahoo.mobile.client.share.imagecache.IImageCacheLoader$ILoadListenerGeneric;
import com.yahoo.mobile.client.share.imagecache.ImageLoadOptions;
import com.yahoo.mobile.client.share.imagecache.ImageLoadOptions$ImageModOptions;

/**
 * Loads account images (avatars) through the app's image cache.
 */
public class AccountImageLoader {
    /**
     * Created lazily on the first getInstance call; later calls ignore the context they are given.
     */
    private static AccountImageLoader instance;
    private final IImageCacheLoader loader;

    private AccountImageLoader(Context context) {
        // The application context is used so the singleton does not hold on to a caller's
        // activity.
        loader = DefaultImageCacheLoaderFactory.getInstance(context.getApplicationContext());
    }

    /**
     * synchronized so that two threads calling at once still share one instance.
     */
    public static synchronized AccountImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new AccountImageLoader(context);
        }
        return instance;
    }

    /**
     * Fetches the image into the cache, to be shown modified as given.
     */
    public final void loadImage(Uri imageUri, ImageLoadOptions$ImageModOptions modOptions) {
        // When modification options are given, they are applied for the URI before the drawable
        // load starts. null skips this step.
        if (modOptions != null) {
            loader.applyModOptions(imageUri, modOptions);
        }
        // The load is started with a null listener.
        loader.loadDrawable(imageUri, null);
    }

    public final void load(IImageCacheLoader$ILoadListenerGeneric listener, ImageLoadOptions options,
            ImageLoadOptions modOptions, Uri imageUri) {
        loader.loadDrawables(listener, options, modOptions, imageUri);
    }
}
