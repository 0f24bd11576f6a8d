/*
 * Holds decoded drawables in an LruCache whose budget and entry sizes are both counted in bytes,
 * so the least recently used images are evicted once the budget is reached.
 */
package com.yahoo.mobile.client.share.imagecache.memcache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

/**
 * The memory cache of decoded images, by key, bounded to an eighth of the app's memory class.
 */
public class DrawableCache {

    private final LruCache<String, Drawable> cache;

    public DrawableCache(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // With no activity manager available, the budget assumes a 16 MB memory class, giving 2
        // MB.
        int memoryClassMb = am == null ? 16 : am.getMemoryClass();
        // The budget is an eighth of the memory class in bytes. A 64 MB class gives 8,388,608
        // bytes.
        cache = new LruCache<String, Drawable>(memoryClassMb * 1024 * 1024 / 8) {
            @Override
            protected int sizeOf(String key, Drawable value) {
                if (value instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) value).getBitmap();
                    // A bitmap counts by its pixel bytes, and anything else counts as 1. The
                    // minimum of 1 keeps an empty bitmap from being measured as zero.
                    return bitmap == null ? 1 : Math.max(1, bitmap.getByteCount());
                }
                return 1;
            }
        };
    }

    public Drawable get(String key) {
        return cache.get(key);
    }

    public void put(String key, Drawable drawable) {
        cache.put(key, drawable);
    }
}
