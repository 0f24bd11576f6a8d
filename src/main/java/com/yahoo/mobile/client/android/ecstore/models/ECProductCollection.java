/*
 * Product details extended with a collection description and untyped tags.
 */
package com.yahoo.mobile.client.android.ecstore.models;

public class ECProductCollection extends ECProductDetails {
    public String description;
    public Object tags;
}
