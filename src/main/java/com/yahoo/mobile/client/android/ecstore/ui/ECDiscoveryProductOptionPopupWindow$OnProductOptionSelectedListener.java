package com.yahoo.mobile.client.android.ecstore.ui;

import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.stream.StreamSourceType;

/** Told which option was chosen for a product card. */
public interface ECDiscoveryProductOptionPopupWindow$OnProductOptionSelectedListener {
    void onProductOptionSelected(ECProduct product, ECDiscoveryProductOptionPopupWindow$ProductOption option, StreamSourceType sourceType);
}
