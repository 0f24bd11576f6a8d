/*
 * Holds two int resource identifiers, both with the 0x7f07 prefix.
 */
package com.yahoo.mobile.client.android.libs.account;

public final class R$raw {
    public static final int cert=0x7f070001;

    public static final int IMAGE_CACHE_SIZE = 0x7f070006;
}
