package com.yahoo.mobile.client.android.ecstore.ui.productfilter;

/** Sort orders of a search over all stores. */
public enum FilterDataModel$SortType {
    SORT_TYPE_RELATIVENESS, SORT_TYPE_LATEST, SORT_TYPE_LOWEST, SORT_TYPE_HIGHEST, SORT_TYPE_SALERANK
}
