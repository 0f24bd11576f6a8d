package com.yahoo.android.yconfig.internal;

import com.yahoo.mobile.client.share.logging.Log;

/**
 * Diagnostics of the config SDK: the outcome of each fetch and the experiments in force, logged
 * under the SDK's tag.
 */
public final class ConfigMetrics {
    private static final String TAG = "YCONFIG";

    /** The experiments read from the cache at start. */
    public static void record(ExperimentRegistry registry) {
        Log.debug(TAG, "Experiments at start: " + registry.size());
    }

    /** A fetch's outcome: code 0 for success, else the error type's code. */
    public static void logFetchResult(int code, long elapsedMs, String message) {
        Log.debug(TAG, "Fetch result " + code + " after " + elapsedMs + " ms" + (message == null ? "" : ": " + message));
    }

    /** The experiments after a fetch, with their states. */
    public static void logExperiments(ExperimentRegistry registry) {
        StringBuilder text = new StringBuilder();
        for (ExperimentInfo e : registry.getAll().values()) {
            text.append(' ').append(e.name).append('=').append(e.getVariantValue()).append('/').append(e.state);
        }
        Log.debug(TAG, "Experiments:" + text);
    }
}
