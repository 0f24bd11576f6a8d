/*
 * Tells callers whether the running Android version is new enough for activity lifecycle
 * callbacks, by comparing the SDK level.
 */
package com.yahoo.mobile.client.android.snoopy.util;

import android.os.Build;

public final class CompatibilityUtil {
    private CompatibilityUtil() {
    }

    /** Application.ActivityLifecycleCallbacks exist from API 14 on. */
    public static boolean isActivityLifecycleSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
