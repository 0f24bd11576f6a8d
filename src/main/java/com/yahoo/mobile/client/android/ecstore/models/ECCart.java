package com.yahoo.mobile.client.android.ecstore.models;

/**
 * An application model class that hold the information about ECCart
 */
public class ECCart extends ECDataModel {

    /**
     * Counts are ints and stay zero when their keys are missing from the response.
     */
    public int cartNumber;
    public int itemCount;
    public int totalItemQuantity;
    public String storeId;

    public ECStore store;
}
