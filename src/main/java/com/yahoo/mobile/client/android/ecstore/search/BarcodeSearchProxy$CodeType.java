/*
 * Kinds of scanned code that the search proxy accepts; only QRCode is resolved.
 */
package com.yahoo.mobile.client.android.ecstore.search;

public enum BarcodeSearchProxy$CodeType {
    BarCode,
    QRCode
}
