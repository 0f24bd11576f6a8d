package com.yahoo.mobile.client.android.ecstore.models;

/**
 * Related promotion detail item information of ECCartPreview
 */
public class ECCartPreview$Item$RelatedPromotion {
    /**
     * promotionId is a string here but an int in ECCartPreview$Promotion.
     */
    public String promotionId;
    public String title;
    public String productLinkType;
    public String audienceType;
}
