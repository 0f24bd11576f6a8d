package com.yahoo.mobile.client.android.ecstore.models;

/**
 * A spec dimension with its id, its name and a nested list of descriptions.
 */
public class ECProductDetails$SpecDimension {

    public ECProductDetails$Descriptions descriptions;
    public int specDimensionId;
    public String specDimensionName;
}
