/*
 * Wraps the Shipping list; isVoucherInstantUse scans it for two specific ids.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.util.List;

public class ECProductDetails$Shippings {

    public List<ECProductDetails$Shipping> shipping;
}
