package com.yahoo.android.yconfig.internal;

/**
 * Used for updating the refresh expiration time
 */
public final class RefreshTimer {

    // The expiry time of refresh timer in seconds
    public int expiresAt;

    public final RefreshInterval interval;

    public RefreshTimer(RefreshInterval interval) {
        super();
        this.interval = interval;
        // Starts at the current time, so a new timer is already due.
        expiresAt = currentTimeSeconds();
    }

    public static int currentTimeSeconds() {
        // Whole seconds since the epoch, truncated: 1700000123456 ms gives 1700000123.
        return (int) (System.currentTimeMillis() / 1000);
    }
}
