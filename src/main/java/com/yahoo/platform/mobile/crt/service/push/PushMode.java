package com.yahoo.platform.mobile.crt.service.push;

/**
 * The push channel asked of PushServiceLocator.getService.
 */
public final class PushMode {
    public static final int GCM = 1;
    public static final int TCP = 2;

    private PushMode() {
    }
}
