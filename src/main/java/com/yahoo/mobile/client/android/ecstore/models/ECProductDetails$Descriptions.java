/*
 * Wraps a list of Description entries found under the JSON key description.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.util.List;

public class ECProductDetails$Descriptions {

    public List<ECProductDetails$Description> description;
}
