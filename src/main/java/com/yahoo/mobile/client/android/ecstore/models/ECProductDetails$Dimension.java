/*
 * Links one spec dimension id to a single Description; the product's dimensions field lists these.
 */
package com.yahoo.mobile.client.android.ecstore.models;

public class ECProductDetails$Dimension {

    public ECProductDetails$Description description;
    public int specDimensionId;
}
