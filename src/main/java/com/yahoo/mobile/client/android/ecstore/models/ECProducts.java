package com.yahoo.mobile.client.android.ecstore.models;

import java.util.List;

/**
 * A page of products: Result.products{total, product[]} of the search, topic, stream and product
 * list queries.
 */
public class ECProducts extends ECDataModel {
    public List<ECProduct> product;
    public int total;

    /**
     * Returns null when Result or products is missing or the mapping fails.
     */
    public static ECProducts parseProducts(String responseJson) {
        return parseResultObject(responseJson, "products", ECProducts.class);
    }
}
