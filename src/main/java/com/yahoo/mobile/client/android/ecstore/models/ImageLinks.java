package com.yahoo.mobile.client.android.ecstore.models;

/**
 * Image urls of a recommended item, by size.
 */
public class ImageLinks {
    public String large;
    public String small;
}
