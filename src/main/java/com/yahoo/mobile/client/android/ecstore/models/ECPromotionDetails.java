package com.yahoo.mobile.client.android.ecstore.models;

/**
 * A promotion with its discount tiers (Result.promotion of the promotion query). An amount
 * activity counts the items in the cart, a price activity sums their prices.
 */
public class ECPromotionDetails extends ECProductPromotion {

    public boolean isAmountActivity() {
        return "AmountActivity".equalsIgnoreCase(promotionType);
    }

    public boolean isPriceActivity() {
        return "PriceActivity".equalsIgnoreCase(promotionType);
    }

    public static ECPromotionDetails parse(String json) {
        return parseResultObject(json, "promotion", ECPromotionDetails.class);
    }
}
