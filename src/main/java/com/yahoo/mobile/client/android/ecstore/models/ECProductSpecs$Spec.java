package com.yahoo.mobile.client.android.ecstore.models;

/**
 * One buyable spec of a product: its id, its text, the dimension values it stands for and the
 * stock left.
 */
public class ECProductSpecs$Spec {

    public int specId;
    public String specDescription;
    public ECProductDetails$Dimensions dimensions;
    public int currentStock;
}
