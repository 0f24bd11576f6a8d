/*
 * Pairs a product id with its store id for collection membership checks.
 */
package com.yahoo.mobile.client.android.ecstore.models;

public class ECProductCollectionId extends ECDataModel{
    public String productId;
    public String storeId;
}
