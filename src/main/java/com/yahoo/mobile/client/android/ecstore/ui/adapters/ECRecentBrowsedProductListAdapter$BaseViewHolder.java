/*
 * Holds the views of one product row and relays collection-button changes to the list adapter's
 * listener. The adapter builds one holder per inflated product row and stores it as the row's tag,
 * so the view lookups run once per view. The holder registers itself on the row's collection
 * button. Each change is forwarded through the adapter's weak listener reference and dropped when
 * no listener is set or it has been collected.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.ui.AddProductCollectionButton;
import com.yahoo.mobile.client.android.ecstore.ui.AddProductCollectionButton$OnProductCollectionEventListener;
import com.yahoo.mobile.client.android.ecstore.ui.RibbonTextView;
import com.yahoo.mobile.client.android.ecstore.ui.URIImageView;

class ECRecentBrowsedProductListAdapter$BaseViewHolder implements AddProductCollectionButton$OnProductCollectionEventListener {

    /**
     * Kept so each event reads the adapter's listener as it is when the event fires, not one
     * captured when the holder was built.
     */
    final ECRecentBrowsedProductListAdapter adapter;
    final protected TextView nameText;
    final protected TextView ratingText;
    final protected TextView titleText;
    final protected TextView priceText;
    final protected TextView marketPriceText;
    final protected URIImageView image;
    final protected AddProductCollectionButton collectionButton;
    final protected TextView zipCodeText;
    final protected RibbonTextView ribbonText;
    
    public ECRecentBrowsedProductListAdapter$BaseViewHolder(ECRecentBrowsedProductListAdapter adapter, View target) {
        this.adapter = adapter;
        nameText = (TextView) target.findViewById(R.id.name_text);
        ratingText = (TextView) target.findViewById(R.id.rating_text);
        titleText = (TextView) target.findViewById(R.id.title_text);
        priceText = (TextView) target.findViewById(R.id.price_text);
        marketPriceText = (TextView) target.findViewById(R.id.market_price_text);
        image = (URIImageView) target.findViewById(R.id.product_image);
        collectionButton = (AddProductCollectionButton) target.findViewById(R.id.collection_btn);
        // Registered once per holder; the adapter rebinds the same button to each new product
        // through bindProduct.
        collectionButton.setOnProductCollectionEventListener(this);
        zipCodeText = (TextView) target.findViewById(R.id.location_text);
        ribbonText = (RibbonTextView) target.findViewById(R.id.market_ribbon_text);
    }

    @Override
    public void onProductCollectionChanged(ECProduct product, boolean added) {
        if (adapter.listener != null) {
            ECRecentBrowsedProductListAdapter$OnProductCollectionChangedListener l = adapter.listener.get();
            if (l != null) {
                l.onProductCollectionChanged(product, added);
            }
        }
    }
}
