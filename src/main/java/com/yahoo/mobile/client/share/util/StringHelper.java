/*
 * Compares strings null-safely and splits comma-joined text; null or empty input splits to no
 * parts, and String.split drops trailing empties, so "a,," gives just "a".
 */
package com.yahoo.mobile.client.share.util;

/**
 * String helpers; {@link #split(String)} undoes {@link Util#join(java.util.List)}.
 */
public final class StringHelper {
    static final String SEPARATOR = ",";

    private StringHelper() {
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static String[] split(String joined) {
        return Util.isEmpty(joined) ? new String[0] : joined.split(SEPARATOR);
    }
}
