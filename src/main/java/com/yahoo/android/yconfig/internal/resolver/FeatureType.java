package com.yahoo.android.yconfig.internal.resolver;

/**
 * The kinds of keys in a feature: plain, or a substitution on a device or app property.
 */
public final class FeatureType {
    public static final int PLAIN = 0;
    public static final int OS_VERSION = 1;
    public static final int ENV = 2;
    public static final int LOCALE = 3;
    public static final int DEVICE_TYPE = 4;
    public static final int APP_VERSION = 5;
    public static final int SDK_VERSION = 6;
    public static final int API_LEVEL = 7;
}
