package com.yahoo.mobile.client.android.ecstore.models;

/**
 * An int discount with the count or sum that earns it.
 */
public class ECProductPromotion$DiscountInfo {

    public int discount;
    public int condition;
}
