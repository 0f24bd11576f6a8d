/*
 * Each constant carries a refresh period in seconds; ABANDON carries zero.
 */
package com.yahoo.android.yconfig.internal;

/**
 * Refresh intervals
 */
public enum RefreshInterval {

    TEN_SEC(10), THIRTY_SEC(30), THREE_MIN(180), THIRTY_MIN(1800), ABANDON(0);

    public int seconds;

    private RefreshInterval(int seconds) {
        this.seconds = seconds;
    }
}
