/*
 * Callback for a tap on a store in the related-stores strip. It receives the tapped view, the
 * page's store and the tapped store.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.view.View;

import com.yahoo.mobile.client.android.ecstore.models.ECStore;

public interface StoreViewAlsoViewLinearLayout$OnStoreViewAlsoViewItemClickListener {
    void onItemClick(View module, ECStore store, ECStore ecStore);
}
