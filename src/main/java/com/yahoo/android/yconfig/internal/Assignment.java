package com.yahoo.android.yconfig.internal;

/**
 * A named version, such as an SDK that the app carries.
 */
public final class Assignment {
    public final String name;
    public final String version;

    public Assignment(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
