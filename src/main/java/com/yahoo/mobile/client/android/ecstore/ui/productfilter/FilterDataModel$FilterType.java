package com.yahoo.mobile.client.android.ecstore.ui.productfilter;

/** The filter dialog's toggles: pick-up or payment at a convenience store, superior seller, in stock, credit card, instalments, zero interest, video, image. */
public enum FilterDataModel$FilterType {
    FILTER_TYPE_CVSPICK, FILTER_TYPE_CVSPAY, FILTER_TYPE_ISSUPERIOR, FILTER_TYPE_HASSTOCK, FILTER_TYPE_CC,
    FILTER_TYPE_CCINSTALL, FILTER_TYPE_CCZEROINT, FILTER_TYPE_HASVIDEO, FILTER_TYPE_HASIMAGE
}
