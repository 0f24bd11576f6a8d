package com.yahoo.mobile.client.share.imagecache.diskcache;

import android.content.Context;

/**
 * How the disk cache stores images: encrypted or not, and in which directory.
 */
public class DiskCacheConfig {

    public final boolean useEncryption;
    final Context context;

    public DiskCacheConfig(boolean useEncryption, Context context) {
        this.useEncryption = useEncryption;
        this.context = context;
    }

    /** The name of the cache directory, one per app. */
    public static String getCacheDirName(Context context) {
        return "imagecache_" + context.getPackageName();
    }
}
