/*
 * Describes one promotion mapped from JSON, with its id, title, discount, audience type and the
 * products it applies to.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.util.List;

/**
 * Promotion information of ECCartPreview
 */
public class ECCartPreview$Promotion {
    public int promotionId;
    public String title;
    public String applyProductIds;
    public int discount;
    public String audienceType;
    public List<ECCartPreview$Promotion$ApplyPromoProduct> applyPromoProducts;
}
