package com.yahoo.mobile.client.android.ecstore.ui.productfilter;

/** Told when the filter dialog has written new choices into a FilterDataModel. */
public abstract class FilterDataModel$FilterDataChangeListener {
    public abstract void onDataChanged();
}
