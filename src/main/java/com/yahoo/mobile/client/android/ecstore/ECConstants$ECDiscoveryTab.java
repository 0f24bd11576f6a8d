package com.yahoo.mobile.client.android.ecstore;

/** The shopping tab pages; the ordinal is the pager position. */
public enum ECConstants$ECDiscoveryTab {
    STREAM, VOUCHER, COUPON
}
