/*
 * Names one raw resource by its int identifier, a lookup key rather than the size itself.
 */
package com.yahoo.mobile.client.android.libs.imagecache;

public final class R$raw {
    public static final int IMAGE_CACHE_SIZE = 2131165190;
}
