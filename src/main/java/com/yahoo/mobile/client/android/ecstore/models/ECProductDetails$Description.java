/*
 * Pairs an int description id with its name; used by Dimension and Descriptions.
 */
package com.yahoo.mobile.client.android.ecstore.models;

public class ECProductDetails$Description {

    public int descriptionId;
    public String name;
}
