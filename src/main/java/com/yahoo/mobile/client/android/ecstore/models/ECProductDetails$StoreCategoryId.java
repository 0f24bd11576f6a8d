package com.yahoo.mobile.client.android.ecstore.models;

import java.util.List;

/**
 * Wrapper for the id list that getStoreCategoryIdString joins.
 */
public class ECProductDetails$StoreCategoryId {

    public List<String> storeCategoryId;
}
