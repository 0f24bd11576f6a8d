package com.yahoo.platform.mobile.crt.service.push;

import com.yahoo.platform.mobile.push.Log;

/**
 * Log levels of the messaging SDK, by name (as configured) with the push log's level value.
 */
public enum LogLevel {
    ALL(Log.ALL),
    VERBOSE(Log.VERBOSE),
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    WARN(Log.WARN),
    ERROR(Log.ERROR),
    ASSERT(Log.ASSERT),
    NONE(Log.NONE);

    public final int level;

    LogLevel(int level) {
        this.level = level;
    }
}
