package com.yahoo.mobile.client.android.ecstore.models;

import java.util.List;

/**
 * A page of a store's promotions: Result.promotions{total, promotion[]}.
 */
public class ECPromotion$ECPromotions extends ECDataModel {
    public List<ECPromotion> promotion;
    public int total;

    /**
     * True when some promotion started after the given time (milliseconds).
     */
    public boolean hasNewPromotion(long lastModifiedTime) {
        if (promotion != null) {
            for (ECPromotion p : promotion) {
                if (p != null && p.startTime * 1000 > lastModifiedTime) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns null when Result or promotions is missing or the mapping fails.
     */
    public static ECPromotion$ECPromotions parse(String json) {
        return parseResultObject(json, "promotions", ECPromotion$ECPromotions.class);
    }
}
