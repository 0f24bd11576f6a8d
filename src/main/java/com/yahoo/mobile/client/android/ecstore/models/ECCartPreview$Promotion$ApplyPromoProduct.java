package com.yahoo.mobile.client.android.ecstore.models;

/**
 * Product related promotion detail item information of ECCartPreview
 */
public class ECCartPreview$Promotion$ApplyPromoProduct {
    public String masterProductId;
    public String productId;
    /**
     * Spec ids are ints here, while ECCartPreview$Item keeps specId as a string.
     */
    public int specId;
    public int masterSpecId;
}
