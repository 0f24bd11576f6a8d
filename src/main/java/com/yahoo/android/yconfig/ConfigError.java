package com.yahoo.android.yconfig;

/*
 * A configuration error.  Check type for relevant error codes
 */
public final class ConfigError {
    public ErrorType type;
    String message;

    public ConfigError(ErrorType type, String message) {
        this.type = type;
        this.message = message;
    }

    @Override
    public final String toString() {
        // type must be non-null, since name() is called on it. IO with message "x" gives
        // "[Error:IO] x".
        return "[Error:" + type.name() + "] " + message;
    }
}
