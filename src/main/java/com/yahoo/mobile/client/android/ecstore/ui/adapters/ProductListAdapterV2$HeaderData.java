package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import com.yahoo.mobile.client.android.ecstore.models.ECStoreCategory;

import java.util.ArrayList;
import java.util.List;

/** What the product list's header row shows: a title and a strip of categories. */
public class ProductListAdapterV2$HeaderData {
    public String headerText;
    public boolean showCategories;
    public boolean showHeader;
    public final List<ECStoreCategory> categories = new ArrayList<ECStoreCategory>();
}
