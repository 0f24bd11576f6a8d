/*
 * Holds store details whose count fields arrive as strings. The three getters turn those strings
 * into ints, using 0 for null, empty or non-numeric text.
 */
package com.yahoo.mobile.client.android.ecstore.models;

public class ECDetailedStore extends ECDataModel {
    public String productTotalItemCount;
    public ECStore store;
    public String productItemCount;
    public String storeId;
    public ECProducts products;
    public String storeCollectedCount;

    /**
     * For example, "12" gives 12. "" returns 0 before parsing, and "12a" throws inside the try and
     * also gives 0.
     */
    public int getProductItemCount() {
        int count = 0;

        if (productItemCount == null || productItemCount.length() == 0) {
            return count;
        }

        try {
            count = Integer.parseInt(productItemCount);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return count;
    }

    public int getProductTotalItemCount() {
        int count = 0;

        if (productTotalItemCount == null || productTotalItemCount.length() == 0) {
            return count;
        }

        // Values beyond the int range fail to parse and give 0. For example, "3000000000" gives 0.
        try {
            count = Integer.parseInt(productTotalItemCount);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return count;
    }

    public int getStoreCollectedCount() {
        int count = 0;

        if (storeCollectedCount == null || storeCollectedCount.length() == 0) {
            return count;
        }

        // parseInt rejects surrounding spaces, so " 5" gives 0.
        try {
            count = Integer.parseInt(storeCollectedCount);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return count;
    }
}
