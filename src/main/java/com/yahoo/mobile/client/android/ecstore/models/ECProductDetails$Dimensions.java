/*
 * Wraps the Dimension list held in the product's dimensions field, key dimension.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.util.List;

public class ECProductDetails$Dimensions {

    public List<ECProductDetails$Dimension> dimension;
}
