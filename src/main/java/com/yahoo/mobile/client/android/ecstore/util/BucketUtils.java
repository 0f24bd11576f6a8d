package com.yahoo.mobile.client.android.ecstore.util;

import android.text.TextUtils;

/**
 * The test buckets the app runs: the newer stream (newss), the newer recommendations (newvv),
 * snowfall and the Christmas look (xmas). The settings screen turns all of them on or off at
 * once; a bucket is off until it is turned on there.
 */
public class BucketUtils {
    private static final String[] BUCKET_NAMES = {"newss", "newvv", "snowfall", "xmas"};

    private static boolean isInTest() {
        return !PreferenceUtils.isAllBucketsDisabled() && PreferenceUtils.isAllBucketsEnabled();
    }

    public static boolean isNewssTest() {
        return isInTest();
    }

    public static boolean isNewvvTest() {
        return isInTest();
    }

    public static boolean isSnowfallEnabled() {
        return isInTest();
    }

    public static boolean isXmasTest() {
        return isInTest();
    }

    /**
     * The active buckets' names joined with commas, or "" when none is active.
     */
    public static String getActiveBucketNames() {
        return isInTest() ? TextUtils.join(",", BUCKET_NAMES) : "";
    }
}
