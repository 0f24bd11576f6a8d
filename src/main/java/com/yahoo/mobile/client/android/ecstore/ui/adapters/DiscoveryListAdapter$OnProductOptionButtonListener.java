/*
 * Callback for a product option button click: receives the clicked component, the card's root
 * view, position, product and source type.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.View;

import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.stream.StreamSourceType;

public interface DiscoveryListAdapter$OnProductOptionButtonListener {
    void onProductOptionClick(View clickedComponent, View parentView, int position, ECProduct product, StreamSourceType type);
}
