/*
 * Holds a cart preview's point discount figures mapped from JSON: total, basic and double discount
 * names and amounts, and point counts.
 */
package com.yahoo.mobile.client.android.ecstore.models;

/**
 * Point discount detail from ECCartPreview
 */
public class ECCartPreview$PointDiscountInfo {
    public int totalDiscount;
    public String totalDiscountBasicName;
    public int totalDiscountBasic;
    public String totalDiscountDoubleName;
    public int totalDiscountDouble;
    public int useRewardPoint;
    public int totalUsePoint;
    public int predictionPoint;
}
