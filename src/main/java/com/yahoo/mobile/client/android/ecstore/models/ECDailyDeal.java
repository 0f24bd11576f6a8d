/*
 * Holds a daily deal's price, timing and image fields plus the linked product. The store getters
 * read through product.store.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.util.List;

public class ECDailyDeal extends ECDataModel {
    public int width;
    public int height;
    public String title;
    public String page_url;
    public String productId;
    public int original_price;
    public String deal_price;
    public String start_time;
    public String main_image_url;
    public int quantity_sold;
    public String sequence;
    public String end_time;
    public int discount;
    public ECProductDetails product;

    /**
     * Returns an empty string rather than null when product or product.store is null. getStoreId
     * below follows the same rule.
     */
    public String getStoreName() {
        if (product != null && product.store != null) {
            return product.store.getStoreName();
        }
        return "";
    }

    public String getStoreId() {
        if (product != null && product.store != null) {
            return product.store.storeId;
        }
        return "";
    }

    /**
     * Any parse failure gives null, because the base parse swallows exceptions.
     */
    public static List<ECDailyDeal> parse(String str) {
        return new ECDailyDeal$Parser().parse(str);
    }
}
