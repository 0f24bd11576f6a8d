/*
 * Holds two ints, amount and price, for one entry of the product's discountPrice list.
 */
package com.yahoo.mobile.client.android.ecstore.models;

public class ECProductDetails$DiscountPrice {

    public int amount;
    public int price;
}
