package com.yahoo.mobile.client.android.ecstore.models;

/**
 * Extra data of a recommended item: l1 is its main (level 1) category id.
 */
public class Extension {
    public String l1;
}
