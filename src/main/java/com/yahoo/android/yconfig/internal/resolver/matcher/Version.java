package com.yahoo.android.yconfig.internal.resolver.matcher;

/**
 * A dotted version; -1 for a part that is absent.
 */
final class Version {
    final int major;
    final int minor;
    final int patch;

    Version(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }
}
