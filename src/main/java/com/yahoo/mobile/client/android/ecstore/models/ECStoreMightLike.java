/*
 * Jackson-mapped suggested-store item whose count fields arrive as text and are read back as ints
 * through the getters below.
 */
package com.yahoo.mobile.client.android.ecstore.models;

public class ECStoreMightLike extends ECDataModel {
    public String id;
    public String title;
    public String desc;
    public int priceTag;
    public String type;
    public String property;
    public boolean soldout;
    public ECStore store;
    public ECProducts products;
    public ImageLinks imageLinks;
    public ImageLinksInfo imageLinksInfo;
    public Extension extension;
    public String productItemCount;
    public String productTotalItemCount;
    public String storeCollectedCount;
    public String link;
    public String storeId;

    /**
     * Null or empty text gives 0, and so does anything Integer.parseInt rejects: "12" gives 12,
     * while "12a" or " 12" give 0.
     */
    public int getProductItemCount() {
        if (productItemCount == null || productItemCount.length() == 0)
            return 0;
        else {
            try {
                return Integer.parseInt(productItemCount);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /**
     * Same rules as getProductItemCount, applied to productTotalItemCount.
     */
    public int getProductTotalItemCount() {
        if (productTotalItemCount == null || productTotalItemCount.length() == 0)
            return 0;
        else {
            try {
                return Integer.parseInt(productTotalItemCount);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /**
     * Same rules, applied to storeCollectedCount; a number beyond int range also gives 0.
     */
    public int getStoreCollectedCount() {
        if (storeCollectedCount == null || storeCollectedCount.length() == 0)
            return 0;
        else {
            try {
                return Integer.parseInt(storeCollectedCount);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }
}
