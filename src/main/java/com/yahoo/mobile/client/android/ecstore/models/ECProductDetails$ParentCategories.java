/*
 * Wraps the parent category list of ECCategory under the JSON key category.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.util.List;

public class ECProductDetails$ParentCategories {

    public List<ECCategory> category;
}
