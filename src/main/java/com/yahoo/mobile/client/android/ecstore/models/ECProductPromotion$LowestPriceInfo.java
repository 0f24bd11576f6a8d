/*
 * Holds the lowest promotion price info, with its prices kept as strings.
 */
package com.yahoo.mobile.client.android.ecstore.models;

public class ECProductPromotion$LowestPriceInfo {

    public String promotionId;
    public String originalPrice;
    public String promotionPrice;
    public String productId;
}
