/*
 * Holds a product's promotions and lowest-price info, with lookup by promotion id and a static
 * parse entry. The promotions parser fills both fields.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.util.List;

public class ECProductPromotion$ECProductPromotions extends ECDataModel {

    public List<ECProductPromotion> promotion;
    public ECProductPromotion$LowestPriceInfo lowestPriceInfo;

    /**
     * Linear search that returns the first promotion whose id equals the argument. Null entries
     * and null ids are skipped, and a null argument never matches because String.equals(null) is
     * false.
     */
    public ECProductPromotion getPromotion(String promotionId) {
        if (promotion != null) {
            for (ECProductPromotion _promotion : promotion) {
                if (_promotion != null && _promotion.promotionId != null) {
                    if (_promotion.promotionId.equals(promotionId)) {
                        return _promotion;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Returns null when the reply lacks Result or promotions, or when mapping fails.
     */
    public static ECProductPromotion$ECProductPromotions parse(String jsonString) {
        ECProductPromotion$ECProductPromotions$Parser parser = new ECProductPromotion$ECProductPromotions$Parser((byte) 0);
        return (ECProductPromotion$ECProductPromotions) parser.parse(jsonString);
    }
}
