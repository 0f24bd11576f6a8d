package com.yahoo.platform.mobile.crt.service.push;

/**
 * How a push service is set up: its push type (channel and environment), GCM sender id, and
 * logging.
 */
public class PushConfig {
    /** One of PushType. */
    final int pushType;
    final String senderId;
    /** The TCP environment, 1-based: PushType's TCP values. */
    final int environment;
    /** The subscription endpoint, 1-based: the PushType value. */
    final int subscriptionEndpoint;
    final LogLevel logConfig;
    final boolean saveLog;

    public PushConfig(int type, String senderId, LogLevel logLevel, boolean saveLog, boolean analytics) {
        this.pushType = type;
        this.senderId = senderId;
        this.environment = type;
        this.subscriptionEndpoint = type;
        this.logConfig = logLevel;
        this.saveLog = saveLog;
    }

    public PushConfig(int type, LogLevel logLevel, boolean saveLog, boolean analytics) {
        this(type, null, logLevel, saveLog, analytics);
    }
}
