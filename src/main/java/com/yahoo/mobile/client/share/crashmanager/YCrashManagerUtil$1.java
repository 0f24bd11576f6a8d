package com.yahoo.mobile.client.share.crashmanager;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts names ending in the given suffix. The match is exact and case-sensitive.
 */
final class YCrashManagerUtil$1 implements FilenameFilter {
    final String suffix;

    YCrashManagerUtil$1(String s) {
        this.suffix = s;
    }

    @Override
    public final boolean accept(File directory, String filename) {
        return filename.endsWith(this.suffix);
    }
}
