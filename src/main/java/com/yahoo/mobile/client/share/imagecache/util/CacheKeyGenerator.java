package com.yahoo.mobile.client.share.imagecache.util;

import android.net.Uri;

import com.yahoo.mobile.client.share.imagecache.ImageLoadOptions$ImageModOptions;
import com.yahoo.mobile.client.share.util.Util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Cache keys: the MD5 of an image's URI for the disk cache, and of the URI with the image's
 * size, crop and rotation for the memory cache, as file-name-safe hex.
 */
public class CacheKeyGenerator {

    public String getKey(Uri uri) {
        return md5(uri.toString());
    }

    public String getKey(Uri uri, ImageLoadOptions$ImageModOptions mod) {
        if (mod == null) {
            return getKey(uri);
        }
        return md5(uri + "#" + mod.width + "x" + mod.height + (mod.cropEnabled ? "c" : "")
                + (mod.keepAspect ? "a" : "") + "r" + mod.rotation);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            return Util.toHex(digest, 0, digest.length);
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(text.hashCode());
        }
    }
}
