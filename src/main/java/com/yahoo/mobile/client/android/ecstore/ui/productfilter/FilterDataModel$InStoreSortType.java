package com.yahoo.mobile.client.android.ecstore.ui.productfilter;

/** Sort orders of a product list inside one store. */
public enum FilterDataModel$InStoreSortType {
    SORT_TYPE_SALERANK, SORT_TYPE_LATEST_ONSALE, SORT_TYPE_LOWEST, SORT_TYPE_HIGHEST
}
