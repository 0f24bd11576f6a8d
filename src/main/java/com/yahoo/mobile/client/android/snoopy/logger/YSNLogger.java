package com.yahoo.mobile.client.android.snoopy.logger;

import android.util.Log;

/**
 * Writes Snoopy's diagnostic messages to the device log.
 */
public final class YSNLogger {
    private YSNLogger() {
    }

    public static void logMessage(String message) {
        Log.d("$NPY", message);
    }
}
