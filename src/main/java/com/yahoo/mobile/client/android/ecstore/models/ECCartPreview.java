/*
 * Holds a parsed cart preview: cart id, items, promotions, shipping choices, accounting totals and
 * point discounts, plus default and selected ids. parse hands the response string to
 * ECCartPreview$Parser and casts its result.
 */
package com.yahoo.mobile.client.android.ecstore.models;

/**
 * Application model class that hold ecart preview data result
 */
public class ECCartPreview extends ECDataModel {

    public String cartId;
    public int has4Machine;
    public ECCartPreview$Items items;
    public ECCartPreview$Promotions promotions;
    public ECCartPreview$Shippings shippings;
    public ECCartPreview$Accounting accounting;
    public ECCartPreview$PointDiscountInfo pointDiscountInfo;
    public int defaultShippingId;
    public int defaultEcouponId;
    public int selectedEcouponId;

    public static ECCartPreview parse(String strData) {
        return (ECCartPreview)new ECCartPreview$Parser().parse(strData);
    }
}
