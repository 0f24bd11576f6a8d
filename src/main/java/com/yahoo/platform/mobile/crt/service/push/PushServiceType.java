package com.yahoo.platform.mobile.crt.service.push;

/**
 * Push service types for PushServiceLocator.getService.
 */
public final class PushServiceType {
    /** The SDK's own push channel, which needs no GCM sender id. */
    public static final int DEFAULT = PushMode.TCP;

    private PushServiceType() {
    }
}
