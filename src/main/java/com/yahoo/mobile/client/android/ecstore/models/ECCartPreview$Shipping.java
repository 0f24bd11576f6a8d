/*
 * Describes one shipping choice mapped from JSON: its id, name, fee, free-shipping price, blocked
 * flag and store map link.
 */
package com.yahoo.mobile.client.android.ecstore.models;

/**
 * Shipping information of ECCartPreview
 */
public class ECCartPreview$Shipping {
    public int shippingId;
    public String name;
    public String cvsType;
    public int shippingFee;
    public boolean isBlocked;
    public int shippingFreePrice;
    public String shippingAdditionalInfo;
    public String cvsShopMapUrl;
}
