/*
 * Serves images by URI. Each request first checks the memory cache under a key built from the URI
 * and its mod options. On a miss, it hands a fetch to DrawableFutureTask on a three-thread pool,
 * and the image loader's result is also put in the memory cache there. Mod options set through
 * applyModOptions are kept per URI and picked up by later loadDrawable calls. loadDrawables and
 * loadDrawableSized reach the fetches through futures, while ILoadListener4 listeners get finished
 * images on the main thread.
 */
package com.yahoo.mobile.client.share.imagecache;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.yahoo.mobile.client.crypto.CipherTools;
import com.yahoo.mobile.client.share.imagecache.diskcache.DiskCacheConfig;
import com.yahoo.mobile.client.share.imagecache.diskcache.IDiskLruCache;
import com.yahoo.mobile.client.share.imagecache.loader.ImageLoader;
import com.yahoo.mobile.client.share.imagecache.memcache.DrawableCache;
import com.yahoo.mobile.client.share.imagecache.util.CacheKeyGenerator;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * The image cache: answers from the memory cache, else fetches through the image loader (disk
 * cache, then network) on background threads, one fetch per URI however many ask, and tells the
 * listeners on the main thread.
 */
public class ImageCacheLoader implements IImageCacheLoader {

    /** Load flag: the image came from the memory cache. */
    public static final int LOADED_FROM_MEMORY = 0x01;

    private static final String TAG = "ImageCacheLoader";
    /**
     * Bound to the main looper, so a posted completion always runs on the UI thread, whichever
     * thread finished the load.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Context context;
    private final ImageLoader imageLoader;
    private final DrawableCache memCache;
    private final CacheKeyGenerator keyGenerator;
    /**
     * Shared by every fetch and by the waiting tasks of loadDrawables, so at most three of these
     * run at once.
     */
    private final Executor executor = Executors.newFixedThreadPool(3);
    /**
     * Written by applyModOptions and read by loadDrawable, possibly on different threads, so each
     * access locks the map itself.
     */
    private final Map<Uri, ImageLoadOptions$ImageModOptions> modOptionsByUri =
            new HashMap<Uri, ImageLoadOptions$ImageModOptions>();

    public ImageCacheLoader(Context context, DiskCacheConfig diskCacheConfig, ImageLoader imageLoader,
            DrawableCache memCache, IDiskLruCache diskCache, CipherTools cipherTools,
            CacheKeyGenerator keyGenerator) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.memCache = memCache;
        this.keyGenerator = keyGenerator;
    }

    /**
     * Only this entry point applies mod options stored by applyModOptions. A URI with none stored
     * keeps the default options.
     */
    @Override
    public Drawable loadDrawable(Uri imageUri, IImageCacheLoader$ILoadListenerGeneric listener) {
        ImageLoadOptions options = new ImageLoadOptions();
        synchronized (modOptionsByUri) {
            if (modOptionsByUri.containsKey(imageUri)) {
                options.modOptions = modOptionsByUri.get(imageUri);
            }
        }
        return load(imageUri, listener, options, null);
    }

    /**
     * Every URI shares one options object. The modOptions argument contributes only its own
     * modOptions field, which replaces the one in options.
     */
    @Override
    public Future loadDrawables(IImageCacheLoader$ILoadListenerGeneric listener,
            ImageLoadOptions options, ImageLoadOptions modOptions, Uri... imageUrls) {
        ImageLoadOptions loadOptions = options != null ? options : new ImageLoadOptions();
        if (modOptions != null) {
            loadOptions.modOptions = modOptions.modOptions;
        }
        // Each load fills its one-slot array only when it starts a fetch. A memory-cache hit
        // leaves the slot null, which is why the waiting loop skips nulls.
        Future[] futures = new Future[imageUrls.length];
        for (int i = 0; i < imageUrls.length; i++) {
            Future[] out = new Future[1];
            load(imageUrls[i], listener, loadOptions, out);
            futures[i] = out[0];
        }
        final Future[] all = futures;
        // Waits for the started fetches one after another, so the returned future ends once they
        // have all ended.
        FutureTask<Void> waitAll = new FutureTask<Void>(new Runnable() {
            @Override
            public void run() {
                for (Future f : all) {
                    try {
                        if (f != null) {
                            f.get();
                        }
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    } catch (ExecutionException e) {
                        // reported to the listener
                    }
                }
            }
        }, null);
        executor.execute(waitAll);
        return waitAll;
    }

    /**
     * Always uses default options, and the memory lookup here uses the same key that load computes
     * from them.
     */
    @Override
    public Drawable loadDrawableSized(Uri imageUri, int[] outSize) {
        Drawable drawable = memCache.get(keyGenerator.getKey(imageUri, new ImageLoadOptions().modOptions));
        if (drawable == null) {
            Future[] out = new Future[1];
            load(imageUri, null, new ImageLoadOptions(), out);
            try {
                // Blocks the calling thread until the fetch ends. A null slot or a failed fetch
                // yields null.
                drawable = out[0] == null ? null : (Drawable) out[0].get();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (ExecutionException e) {
                drawable = null;
            }
        }
        // The size is copied only when the caller gave an array with at least two slots: width
        // first, then height.
        if (drawable != null && outSize != null && outSize.length >= 2) {
            outSize[0] = drawable.getIntrinsicWidth();
            outSize[1] = drawable.getIntrinsicHeight();
        }
        return drawable;
    }

    @Override
    public void applyModOptions(Uri imageUrl, ImageLoadOptions$ImageModOptions modOptions) {
        synchronized (modOptionsByUri) {
            modOptionsByUri.put(imageUrl, modOptions);
        }
    }

    /**
     * Returns the memory-cache hit at once, after notifying the listener. On a miss it starts a
     * fetch and returns null, and the image then comes only through the listener or the future put
     * in outFuture.
     */
    private Drawable load(final Uri uri, IImageCacheLoader$ILoadListenerGeneric listener,
            final ImageLoadOptions options, Future[] outFuture) {
        // The key includes the mod options, so each size, crop and rotation of one URI is a
        // separate memory entry.
        final String memKey = keyGenerator.getKey(uri, options.modOptions);
        // With noCache set, the memory cache is neither read here nor written after the fetch.
        Drawable cached = options.noCache ? null : memCache.get(memKey);
        if (cached != null) {
            dispatchLoadComplete(uri, listener, options, cached, LOADED_FROM_MEMORY, null);
            return cached;
        }
        // The placeholder is given synchronously on the caller's thread, before the fetch is
        // queued.
        if (options.placeholder != null && listener instanceof IImageCacheLoader$ILoadListener4) {
            ((IImageCacheLoader$ILoadListener4) listener).onDrawableLoaded(
                    new BitmapDrawable(context.getResources(), options.placeholder));
        }
        Future<Drawable> future = DrawableFutureTask.fetch(new DrawableFutureTask$DrawableFutureCallback() {
            @Override
            public Drawable loadDrawable(IImageCacheLoader$IInternalUseDrawableFutureTaskLoadListener task) {
                Drawable d = imageLoader.loadImage(uri, options, task);
                // The store happens on the fetch thread before the result returns, so a later
                // request for the same key is a memory hit.
                if (d != null && options.cacheToMemory && !options.noCache) {
                    memCache.put(memKey, d);
                }
                return d;
            }
        }, uri, listener, executor, options);
        if (outFuture != null) {
            outFuture[0] = future;
        }
        return null;
    }

    /** Tells a listener where a load stands while it goes on (flags only, no image yet). */
    static void dispatchLoadFlags(Uri uri, IImageCacheLoader$ILoadListenerGeneric listener, int loadFlags) {
        // The message is built only when DEBUG messages would be printed, which skips the string
        // work otherwise.
        if (Log.level <= android.util.Log.DEBUG) {
            Log.d(TAG, "Load of " + uri + " goes on, flags " + loadFlags);
        }
    }

    /** Gives a loaded image to a listener on the main thread. */
    static void dispatchLoadComplete(final Uri uri, final IImageCacheLoader$ILoadListenerGeneric listener,
            final ImageLoadOptions options, final Drawable drawable, int loadFlags,
            InputStream loadedFromStream) {
        // Only ILoadListener4 listeners with notifyOnComplete set are told; any other listener, or
        // null, gets nothing here.
        if (!(listener instanceof IImageCacheLoader$ILoadListener4) || !options.notifyOnComplete) {
            return;
        }
        Runnable notify = new Runnable() {
            @Override
            public void run() {
                ((IImageCacheLoader$ILoadListener4) listener).onImageLoaded(drawable, uri, options);
            }
        };
        // A call already on the main thread runs the notification at once. On a memory hit, this
        // lets the listener hear before load returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notify.run();
        } else {
            mainHandler.post(notify);
        }
    }
}
