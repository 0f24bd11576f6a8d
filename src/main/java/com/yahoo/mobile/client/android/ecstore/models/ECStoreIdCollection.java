package com.yahoo.mobile.client.android.ecstore.models;

import java.util.List;

public class ECStoreIdCollection extends ECDataModel{
    public String storeId;
    public String description;
    public boolean isFavorite;
    /**
     * Declared as Object, so Jackson fills it with untyped maps, lists or scalars.
     */
    public Object tags;
    
    public static class Tags {
        List<String> tag;
    }
}
