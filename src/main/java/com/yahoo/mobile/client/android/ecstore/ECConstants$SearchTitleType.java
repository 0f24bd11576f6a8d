/*
 * Kinds of title a search result takes: general, barcode, or unknown.
 */
package com.yahoo.mobile.client.android.ecstore;

public enum ECConstants$SearchTitleType {
    GENERAL, BARCODE, UNKNOWN
}
