/*
 * Caches the views of a plain recommended-store row: the store name, circled icon,
 * add-to-collection button and six product thumbnails. They are looked up once from the inflated
 * row, so the adapter can rebind a recycled row without searching the view hierarchy again.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ui.AddStoreCollectionButton;
import com.yahoo.mobile.client.android.ecstore.ui.CircledImageView;
import com.yahoo.mobile.client.android.ecstore.ui.URIImageView;

class RecommendedViewHolder {
    final TextView storeNameView;
    final CircledImageView storeIconView;
    final AddStoreCollectionButton addButton;
    /**
     * Slot i holds product_image_(i+1); the adapter puts the i-th product's small image in slot i
     * and clears slots past the product count, so three products leave slots 3 to 5 empty.
     */
    final URIImageView[] productImageViews = new URIImageView[6];

    public RecommendedViewHolder(final View container) {
        storeNameView = (TextView) container.findViewById(R.id.title);
        storeIconView = (CircledImageView) container.findViewById(R.id.image);
        addButton = (AddStoreCollectionButton) container.findViewById(R.id.add_btn);
        productImageViews[0] = (URIImageView) container.findViewById(R.id.product_image_1);
        productImageViews[1] = (URIImageView) container.findViewById(R.id.product_image_2);
        productImageViews[2] = (URIImageView) container.findViewById(R.id.product_image_3);
        productImageViews[3] = (URIImageView) container.findViewById(R.id.product_image_4);
        productImageViews[4] = (URIImageView) container.findViewById(R.id.product_image_5);
        productImageViews[5] = (URIImageView) container.findViewById(R.id.product_image_6);
    }
}
