package com.yahoo.mobile.client.share.eyc;

/**
 * String resource ids of the EYC client.
 */
public final class R$string {
    public static final int EYC_BASEURL = 2131231763;
    public static final int EYC_ENV_CONFIG = 2131231764;
}
