/*
 * Integer resource IDs, valued as in the camera package's R$integer.
 */
package com.yahoo.mobile.client.android.libs.yapps;

public final class R$integer {
    public static final int DEBUG_LEVEL = 2131558417;
    public static final int LOG_FILE_MAX_SIZE = 2131558419;
}
