/*
 * Holds one shipping option: an int id plus name, fee type and description strings.
 */
package com.yahoo.mobile.client.android.ecstore.models;

public class ECProductDetails$Shipping {

    public String description;
    public String feeType;
    public String name;
    public int shippingId;
}
