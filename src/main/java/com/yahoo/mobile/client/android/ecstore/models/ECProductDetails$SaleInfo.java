/*
 * Holds buyer and sold counts, with string setters that parse numbers and fall back to zero.
 */
package com.yahoo.mobile.client.android.ecstore.models;

public class ECProductDetails$SaleInfo {

    public int buyerCount;
    public int soldCount;

    public void setBuyerCount(String buyerCountString) {
        // A failed parse, for example of null or "12a", leaves 0, so a bad value never throws from
        // this setter.
        int buyerCount = 0;

        try {
            buyerCount = Integer.parseInt(buyerCountString);
        }
        catch (Exception e) {
        }

        this.buyerCount = buyerCount;
    }

    /**
     * Same fallback as setBuyerCount: unparsable input stores 0.
     */
    public void setSoldCount(String soldCountString) {
        int soldCount = 0;

        try {
            soldCount = Integer.parseInt(soldCountString);
        }
        catch (Exception e) {
        }

        this.soldCount = soldCount;
    }
}
