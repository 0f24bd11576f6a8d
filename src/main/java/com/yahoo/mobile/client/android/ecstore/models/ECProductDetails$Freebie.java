/*
 * Holds one freebie's product id; Freebies collects these for a product.
 */
package com.yahoo.mobile.client.android.ecstore.models;

public class ECProductDetails$Freebie {

    public String productId;
}
