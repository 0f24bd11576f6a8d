package com.yahoo.mobile.client.android.ecstore;

/** The my-voucher pages; the ordinal is the pager position. */
public enum ECConstants$ECMyVoucherTab {
    UNUSED, USED, INVALID
}
