/*
 * Callback that reports the related-stores strip's horizontal scroll offset, together with its
 * collection.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import com.yahoo.mobile.client.android.ecstore.models.ECDataModel;

public interface StoreViewAlsoViewLinearLayout$OnStoreViewAlsoViewScrollChangeListener {
    void onScrollChanged(ECDataModel collection, int scrollX);
}
