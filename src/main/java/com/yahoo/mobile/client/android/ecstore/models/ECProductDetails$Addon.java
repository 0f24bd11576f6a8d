/*
 * Holds one add-on's product id as a string, filled by the mapper by field name.
 */
package com.yahoo.mobile.client.android.ecstore.models;

public class ECProductDetails$Addon {

    public String productId;
}
