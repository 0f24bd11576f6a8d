package com.yahoo.mobile.client.share.android.appgraph;

/**
 * When the device profile is next due (ms since the epoch), when it was last updated, and whether
 * this configuration may be trusted; an invalid one forces the next fetch.
 */
public class Configuration {
    public final long nextUpdateTime;
    public final long lastUpdateTime;
    public final boolean valid;

    public Configuration(long nextUpdateTime, long lastUpdateTime, boolean valid) {
        this.nextUpdateTime = nextUpdateTime;
        this.lastUpdateTime = lastUpdateTime;
        this.valid = valid;
    }

    @Override
    public String toString() {
        return "Configuration{next=" + nextUpdateTime + ", last=" + lastUpdateTime + ", valid=" + valid + "}";
    }
}
