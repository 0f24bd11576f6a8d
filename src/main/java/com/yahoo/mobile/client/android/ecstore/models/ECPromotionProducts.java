package com.yahoo.mobile.client.android.ecstore.models;

import java.util.List;

/**
 * A page of the products a promotion covers: Result.products{total, product[]}.
 */
public class ECPromotionProducts extends ECDataModel {
    public List<ECProductDetails> product;
    public int total;

    public static ECPromotionProducts parse(String json) {
        return parseResultObject(json, "products", ECPromotionProducts.class);
    }
}
