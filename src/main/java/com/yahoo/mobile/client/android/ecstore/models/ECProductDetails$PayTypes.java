/*
 * Wraps the PayType list held by a product's payTypes field.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.util.List;

public class ECProductDetails$PayTypes {

    public List<ECProductDetails$PayType> payType;
}
