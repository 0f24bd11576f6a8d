package com.yahoo.platform.mobile.push;

import android.content.Context;

/**
 * The agent's persisted retry counter and its back-off.
 */
public class RetryUtil {
    private static final String PREFS = "ysnp_retry";
    private static final String KEY = "retryCount";

    private RetryUtil() {
    }

    public static int getCurrentRetryCount(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY, 0);
    }

    public static void setCurrentRetryCount(Context context, int count) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY, count).apply();
    }

    /** The base interval doubled for each earlier retry: base, 2 base, 4 base, ... */
    public static long calculateRetryInterval(int retry, long base) {
        return base << Math.min(Math.max(retry, 0), 16);
    }
}
