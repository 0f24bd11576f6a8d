package com.yahoo.mobile.client.share.eyc;

/**
 * Integer resource ids of the EYC client.
 */
public final class R$integer {
    public static final int EYC_TTL = 2131558418;
}
