/*
 * Holds the integer price, discount, fee and payable totals of a cart preview, mapped from JSON.
 */
package com.yahoo.mobile.client.android.ecstore.models;

/**
 * Accounting detail about ECCartPreview
 */
public class ECCartPreview$Accounting {
    public int totalPrice;
    public int ecouponDiscount;
    public int salePrice;
    public int shippingFee;
    public int basicPromotionDiscount;
    public int payableAmount;
    public int saleItemPrice;
}
