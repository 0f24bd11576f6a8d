/*
 * Turns a promotions JSON reply into an ECProductPromotions holding the promotion list and, when
 * present, the lowest-price info. ECProductPromotions.parse creates it and calls parse, and
 * doParse forwards the string. Unlike the product parsers it does no empty-array rewrite and
 * writes no ECLog entry on failure; after printing the stack trace it just returns null.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONObject;

class ECProductPromotion$ECProductPromotions$Parser extends ECDataModelParser {

    private ECProductPromotion$ECProductPromotions$Parser() {
    }

    ECProductPromotion$ECProductPromotions$Parser(byte ignored) {
        this();
    }

    @Override
    protected Object doParse(String json) {
        return parseECProductPromotionsJson(json);
    }

    private static ECProductPromotion$ECProductPromotions parseECProductPromotionsJson(String json) {
        try {
            JSONObject result = ECDataModel.parseResult(json);
            if (ECDataModel.checkNull(result, "Result", false)) {
                return null;
            }

            JSONObject promotionsJSON = result.optJSONObject("promotions");
            if (ECDataModel.checkNull(promotionsJSON, "promotions", false)) {
                return null;
            }

            ECProductPromotion$ECProductPromotions promotions = null;
            promotions = ECDataModel.mapper.readValue(promotionsJSON.toString(),
                    ECProductPromotion$ECProductPromotions.class);

            // A null, missing or empty promotion list returns at once, so lowestPriceInfo stays
            // unset; for example "promotion":[] skips the lookup.
            if (promotions == null || promotions.promotion == null || promotions.promotion.size() == 0) {
                return promotions;
            }

            // A missing lowestPriceInfo still yields the promotions
            JSONObject lowestPriceInfoJSON = result.optJSONObject("lowestPriceInfo");
            // A missing lowestPriceInfo still returns the mapped promotions, as the comment above
            // notes.
            if (ECDataModel.checkNull(lowestPriceInfoJSON, "lowestPriceInfo")) {
                return promotions;
            }

            // Stored on the same object, so a single parse gives callers both the list and the
            // lowest price.
            promotions.lowestPriceInfo = ECDataModel.mapper.readValue(lowestPriceInfoJSON.toString(),
                    ECProductPromotion$LowestPriceInfo.class);

            return promotions;

        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after a caught Jackson or IO exception.
        return null;
    }
}
