package com.yahoo.android.yconfig;

/**
 * Whether a resolver's experiment reads wait until the first fetch has finished.
 */
public final class ResolverMode {
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_BLOCKING = 1;
}
