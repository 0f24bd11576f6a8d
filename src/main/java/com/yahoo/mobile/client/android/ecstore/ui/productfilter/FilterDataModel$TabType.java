/*
 * FilterDataModel parcels these by ordinal, so their order must stay fixed.
 */
package com.yahoo.mobile.client.android.ecstore.ui.productfilter;

/** The filter dialog's tabs. */
public enum FilterDataModel$TabType {
    FILTERDLG_TAB_SORT, FILTERDLG_TAB_BROWSE, FILTERDLG_TAB_FILTER, FILTERDLG_TAB_LOCATION
}
