package com.yahoo.mobile.client.android.ecstore.ui;

import android.view.View;

import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.stream.StreamSourceType;

/** Told of taps on a discovery product card: its options button, or the card itself. */
public interface DiscoveryListProductFrameLayout$OnProductItemEventListener {
    void onProductButtonClick(View button, int position, ECProduct product, StreamSourceType type);

    void onProductClick(int position, ECProduct product, StreamSourceType type);
}
