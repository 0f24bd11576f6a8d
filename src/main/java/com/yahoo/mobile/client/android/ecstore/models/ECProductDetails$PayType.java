/*
 * Holds an int payTypeId and a name; PayTypes lists these.
 */
package com.yahoo.mobile.client.android.ecstore.models;

public class ECProductDetails$PayType {

    public int payTypeId;
    public String name;
}
