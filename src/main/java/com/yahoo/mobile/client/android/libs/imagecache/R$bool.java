/*
 * Holds the integer ids of two boolean resources used by the image cache library.
 */
package com.yahoo.mobile.client.android.libs.imagecache;

public final class R$bool {
    public static final int ENABLE_CIPHER = 2131361807;
    public static final int config_useEncryptedDiskCache = 2131361798;
}
