package com.yahoo.mobile.client.android.ecstore.models;

/**
 * One shopping note: a title and its text.
 */
public class ECPurchasingInfo$ShoppingNote {

    public String title;
    public String description;

    public String getDescription() {
        return description;
    }
}
