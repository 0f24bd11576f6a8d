package com.yahoo.mobile.client.android.ecstore.models;

/**
 * An int discount with its condition kept as a raw string.
 */
public class ECProductPromotion$DiscountInfo {

    public int discount;
    public String condition;
}
