/*
 * Jackson-mapped surprise deal record that ties a product and store to timing fields;
 * discoveryDisplayTime starts at 0.
 */
package com.yahoo.mobile.client.android.ecstore.models;

public class ECSurpriseDeal {
    public String storeId;
    public String productId;
    public String categoryId;
    public String gender;
    public float countMinutes;
    public int score;
    public long discoveryDisplayTime = 0;
    public long startTime;
    public long expireTime;
    public ECProductDetails product;
    public ECStore store;
}
