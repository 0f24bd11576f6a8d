/*
 * Holds one promotion's fields as public members for the mapper; ECProductPromotions lists these,
 * and getPromotion matches on promotionId. Times, ids and status stay plain strings and are not
 * parsed here.
 */
package com.yahoo.mobile.client.android.ecstore.models;

public class ECProductPromotion extends ECDataModel {

    public String promotionId;
    public ECProductPromotion$ProductIds productIds;
    public String promotionType;
    public String title;
    public String description;
    public String startTime;
    public String endTime;
    public String status;
    public String presentType;
    public String promotionPic;
    /**
     * Each DiscountInfo entry pairs a discount with its condition.
     */
    public ECProductPromotion$DiscountInfos discountInfos;
    public String groupType;
    public String aggregateType;
    public String productLinkType;
    public String storeId;
    public String promotionDetailString;
    public String promotionShortString;
}
