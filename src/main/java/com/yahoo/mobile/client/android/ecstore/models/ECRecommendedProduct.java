/*
 * Holds one recommended product as mapped from server JSON. The count fields stay as strings and
 * are read through getters that parse them to int, giving 0 when the text is null, empty or not a
 * number. setup() must run after mapping: it copies the store and a category path into the nested
 * product object, which mapping alone leaves unset.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.util.ArrayList;

/**
 * Model class of recommendation products
 */
public class ECRecommendedProduct extends ECDataModel {
    public String id;

    public String link;

    public ECStore store;

    public String title;

    public String property;

    public ImageLinks imageLinks;

    public ImageLinksInfo imageLinksInfo;

    public ECProductDetails product;

    public int priceTag;

    public String storeId;

    public Extension extension;

    public boolean soldout;

    public String storeCollectedCount;

    public String productItemCount;

    public String productTotalItemCount;

    public String desc;

    public String productId;

    /**
     * Returns 0 unless the text parses as an int. For example "12" gives 12, while "12a" prints a
     * stack trace and gives 0; the two getters below follow the same pattern.
     */
    public int getProductItemCount() {
        int retVal = 0;
        if (productItemCount != null && productItemCount.length() != 0) {
            try {
                retVal = Integer.parseInt(productItemCount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return retVal;
    }

    public int getProductTotalItemCount() {
        int retVal = 0;
        if (productTotalItemCount != null && productTotalItemCount.length() != 0) {
            try {
                retVal = Integer.parseInt(productTotalItemCount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return retVal;
    }

    public int getStoreCollectedCount() {
        int retVal = 0;
        if (storeCollectedCount != null && storeCollectedCount.length() != 0) {
            try {
                retVal = Integer.parseInt(storeCollectedCount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return retVal;
    }

    /**
     * Does nothing without a product. A null store leaves any existing product.store in place, and
     * a missing categoryPath is created before its id list is written.
     */
    public void setup() {
        if (product != null) {
            if (store != null) {
                product.store = store;
            }

            if (product.categoryPath == null) {
                product.categoryPath = new ECProduct.CategoryPath();
            }
            // The id list is replaced on every call, never appended to. Index 0 always holds an
            // empty string, and extension.l1 becomes index 1 only when extension is non-null, so
            // the list has one or two entries.
            product.categoryPath.categoryId = new ArrayList<String>(2);
            product.categoryPath.categoryId.add("");
            if (extension != null) {
                product.categoryPath.categoryId.add(extension.l1);
            }
        }
    }
}
