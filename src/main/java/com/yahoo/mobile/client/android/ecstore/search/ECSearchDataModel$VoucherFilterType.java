/*
 * Voucher state filter on a search model; models start as NONE.
 */
package com.yahoo.mobile.client.android.ecstore.search;

public enum ECSearchDataModel$VoucherFilterType {
    NONE,
    AVAILABLE,
    USED,
    INVALID;
}
