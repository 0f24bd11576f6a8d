package com.yahoo.android.yconfig.internal;

import com.yahoo.android.yconfig.internal.source.ConfigSource;

/**
 * Used for managing and tracking resource state
 */
public class ConfigState {
    /**
     * Plain mutable fields with no accessors or synchronization, so any locking is up to the
     * caller.
     */
    public ConfigSource source;

    public long timestamp;

    // The timer associated with the resource
    public RefreshTimer timer;

    // The listener to inform the resource fetch
    public FetchListener listener;

    public boolean pending;
}
