/*
 * Wraps a promotion's product id strings under the JSON key productId.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.util.List;

public class ECProductPromotion$ProductIds {

    public List<String> productId;
}
