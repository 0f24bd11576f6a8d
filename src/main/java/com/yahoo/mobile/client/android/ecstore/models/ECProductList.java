package com.yahoo.mobile.client.android.ecstore.models;

import java.util.ArrayList;
import java.util.List;

/**
 * What one stream answer holds: its products (Result.products.product) and its marketing
 * activities (Result.sN_grids).
 */
public class ECProductList extends ECDataModel {
    public List<ECProduct> products;
    public ECMarketingActivityList marketingActivities;
    public List<ECMarketingActivity> activities;

    /**
     * Never null: a part the answer lacks is an empty list.
     */
    public static ECProductList parse(String json) {
        ECProductList list = new ECProductList();
        ECProducts products = ECProducts.parseProducts(json);
        list.products = products == null || products.product == null ? new ArrayList<ECProduct>() : products.product;
        list.marketingActivities = ECMarketingActivityList.parse(json);
        if (list.marketingActivities == null) {
            list.marketingActivities = new ECMarketingActivityList();
        }
        list.activities = list.marketingActivities.activities;
        return list;
    }
}
