package com.yahoo.mobile.client.android.ecstore;

/** Stored by ordinal. */
public enum ECConstants$NearbyMode {
    ALL_COUPON, NEARBY_COUPON
}
