package com.yahoo.platform.mobile.crt.service.push;

/**
 * Push channel and environment: TCP types come first, GCM types from GCM_FIRST on.
 */
public final class PushType {
    public static final int TCP_STAGE = 2;
    public static final int TCP_PRODUCTION = 3;
    public static final int GCM_FIRST = 4;
    public static final int GCM_STAGE = 5;
    public static final int GCM_PRODUCTION = 6;

    private PushType() {
    }
}
