/*
 * Static wrappers that pass each tag and message straight to the shared Log method of the same
 * level; the private constructor keeps the class from being instantiated.
 */
package com.yahoo.mobile.client.android.ecstore.util;

import com.yahoo.mobile.client.share.logging.Log;

/**
 * The app's logging, gated by the same level as the SDKs' {@link Log}.
 */
public final class ECLog {
    private ECLog() {
    }

    /**
     * Same as logDebug: both forward to Log.debug.
     */
    public static void d(String tag, String msg) {
        Log.debug(tag, msg);
    }

    public static void logVerbose(String tag, String msg) {
        Log.verbose(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        Log.debug(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.info(tag, msg);
    }

    public static void logWarning(String tag, String msg) {
        Log.warning(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.error(tag, msg);
    }
}
