package com.yahoo.mobile.client.android.ecstore.models;

import java.util.List;

/**
 * Related promotions item detail information of ECCartPreview
 */
public class ECCartPreview$Item$RelatedPromotions {
    /**
     * Null, not empty, when the response omits the list.
     */
    public List<ECCartPreview$Item$RelatedPromotion> promotion;

}
