/*
 * Turns a URI into a drawable. loadImage gets raw bytes from the disk cache, or else from the
 * source, then decodes them for the request's mod options and reports the outcome to the listener.
 * On success it calls onLoadComplete with where the bytes came from; on failure it calls
 * onLoadError with an HTTP status, ERROR_IO or ERROR_DECODE. The disk key is the URI alone, so one
 * stored file serves every size, crop and rotation of that URI. The returned drawable is the one
 * given to onLoadComplete, or null after an error.
 */
package com.yahoo.mobile.client.share.imagecache.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.yahoo.mobile.client.crypto.CipherTools;
import com.yahoo.mobile.client.share.imagecache.IImageCacheLoader$IInternalUseDrawableFutureTaskLoadListener;
import com.yahoo.mobile.client.share.imagecache.ImageLoadOptions;
import com.yahoo.mobile.client.share.imagecache.ImageLoadOptions$ImageModOptions;
import com.yahoo.mobile.client.share.imagecache.diskcache.DiskCacheConfig;
import com.yahoo.mobile.client.share.imagecache.diskcache.IDiskLruCache;
import com.yahoo.mobile.client.share.imagecache.util.CacheKeyGenerator;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.network.HttpConnException;
import com.yahoo.mobile.client.share.network.HttpConnector;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Fetches an image's bytes from the disk cache, else from the network (a local URI from its
 * content resolver), stores fetched bytes on disk (encrypted when the config says so), and
 * decodes them to the size, crop and rotation that the options ask for.
 */
public class ImageLoader {

    /** Load flags: where the image came from. */
    public static final int LOADED_FROM_DISK = 0x02;
    public static final int LOADED_FROM_NETWORK = 0x04;

    /** Error codes for a load that got no HTTP status. */
    public static final int ERROR_IO = -1;
    /**
     * These are negative so they never clash with the positive HTTP status codes passed for server
     * errors.
     */
    public static final int ERROR_DECODE = -2;

    private static final String TAG = "ImageLoader";

    private final Context context;
    private final DiskCacheConfig diskCacheConfig;
    private final HttpConnector connector;
    private final IDiskLruCache diskCache;
    private final CipherTools cipherTools;
    private final CacheKeyGenerator keyGenerator;

    public ImageLoader(Context context, DiskCacheConfig diskCacheConfig, HttpConnector connector,
            IDiskLruCache diskCache, CipherTools cipherTools, CacheKeyGenerator keyGenerator) {
        this.context = context;
        this.diskCacheConfig = diskCacheConfig;
        this.connector = connector;
        this.diskCache = diskCache;
        this.cipherTools = cipherTools;
        this.keyGenerator = keyGenerator;
    }

    /** Loads and decodes one image; the result or the error goes to the listener as well. */
    public Drawable loadImage(Uri uri, ImageLoadOptions options,
            IImageCacheLoader$IInternalUseDrawableFutureTaskLoadListener listener) {
        String key = keyGenerator.getKey(uri);
        byte[] data = null;
        int flags = 0;
        try {
            // noCache skips the disk cache for both reading and storing, and a null disk cache
            // always goes to the source.
            if (diskCache != null && !options.noCache) {
                InputStream cached = diskCache.get(key);
                if (cached != null) {
                    // Stored bytes are decrypted only when encryption is fully set up, matching
                    // how store wrote them.
                    data = readAll(encrypted() ? cipherTools.decryptInputStream(cached) : cached);
                    flags = LOADED_FROM_DISK;
                }
            }
            if (data == null) {
                String scheme = uri.getScheme();
                // Content, file and android.resource URIs are opened locally, and any other scheme
                // goes through the HTTP connector. Both cases are flagged LOADED_FROM_NETWORK.
                InputStream in = ContentResolver.SCHEME_CONTENT.equals(scheme)
                        || ContentResolver.SCHEME_FILE.equals(scheme)
                        || ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)
                        ? context.getContentResolver().openInputStream(uri)
                        : connector.get(uri.toString(), null);
                data = readAll(in);
                flags = LOADED_FROM_NETWORK;
                // An empty body is not stored, so it cannot be read back later as a cache hit.
                if (diskCache != null && !options.noCache && data.length > 0) {
                    store(key, data);
                }
            }
        } catch (HttpConnException e) {
            // The connector's HTTP status is passed through as the error code.
            listener.onLoadError(uri, e.statusCode);
            return null;
        } catch (IOException e) {
            if (Log.level <= android.util.Log.WARN) {
                Log.w(TAG, "Image load failed: " + uri + ": " + e);
            }
            listener.onLoadError(uri, ERROR_IO);
            return null;
        }
        // decodeOnly decodes at full size and ignores the mod options.
        Bitmap bitmap = options.decodeOnly ? BitmapFactory.decodeByteArray(data, 0, data.length)
                : decode(data, options.modOptions);
        if (bitmap == null) {
            // Undecodable bytes are dropped from the disk cache, so the next request fetches them
            // again instead of failing on the stored copy.
            if (diskCache != null) {
                diskCache.remove(key);
            }
            listener.onLoadError(uri, ERROR_DECODE);
            return null;
        }
        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        listener.onLoadComplete(drawable, uri, options, flags, null);
        return drawable;
    }

    /**
     * Encryption needs the config flag and cipher tools together. With either missing, the bytes
     * are stored and read as they are.
     */
    private boolean encrypted() {
        return diskCacheConfig != null && diskCacheConfig.useEncryption && cipherTools != null;
    }

    private void store(String key, byte[] data) {
        try {
            if (encrypted()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                OutputStream out = cipherTools.encryptOutputStream(buffer);
                out.write(data);
                // The buffer is read only after the cipher stream is closed, so every byte it
                // writes is included.
                out.close();
                data = buffer.toByteArray();
            }
            // A failure to encrypt or store is only logged, and the decoded image is still
            // returned.
            diskCache.put(key, data);
        } catch (IOException e) {
            if (Log.level <= android.util.Log.WARN) {
                Log.w(TAG, "Image not cached: " + e);
            }
        }
    }

    /**
     * First reads only the image bounds, then decodes with a power-of-two sample size that never
     * goes below the target. Next it crops or stretches to the target, and finally it rotates.
     */
    private static Bitmap decode(byte[] data, ImageLoadOptions$ImageModOptions mod) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        if (mod != null && mod.width > 0 && mod.height > 0) {
            // Doubles the sample size while the halved image would still cover the target in both
            // sides. A 4000x3000 image aimed at 500x400 stops at 4 (1000x750), because 8 would
            // give a height of 375, under 400.
            while (bounds.outWidth / (opts.inSampleSize * 2) >= mod.width
                    && bounds.outHeight / (opts.inSampleSize * 2) >= mod.height) {
                opts.inSampleSize *= 2;
            }
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        if (bitmap == null || mod == null) {
            return bitmap;
        }
        // Center-crops to the target's aspect ratio, then scales to the exact size. For 1000x750
        // aimed at 500x400, the scale is max(0.5, 0.533) = 0.533, so the crop is 938x750 at x 31
        // before scaling to 500x400.
        if (mod.cropEnabled && mod.width > 0 && mod.height > 0) {
            float scale = Math.max((float) mod.width / bitmap.getWidth(),
                    (float) mod.height / bitmap.getHeight());
            int w = Math.min(bitmap.getWidth(), Math.round(mod.width / scale));
            int h = Math.min(bitmap.getHeight(), Math.round(mod.height / scale));
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2,
                    (bitmap.getHeight() - h) / 2, w, h);
            bitmap = Bitmap.createScaledBitmap(bitmap, mod.width, mod.height, true);
        } else if (mod.width > 0 && mod.height > 0 && !mod.keepAspect) {
            bitmap = Bitmap.createScaledBitmap(bitmap, mod.width, mod.height, true);
        }
        // The rotation is applied last, so with a 90 or 270 degree turn the width and height of
        // the result swap.
        if (mod.rotation != 0) {
            Matrix m = new Matrix();
            m.postRotate(mod.rotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        }
        return bitmap;
    }

    /**
     * Closes the stream whether reading succeeds or fails.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1;) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
