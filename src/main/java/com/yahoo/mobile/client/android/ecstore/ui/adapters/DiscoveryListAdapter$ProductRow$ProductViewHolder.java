/*
 * Holds a product card's frame layout and handles its events. The constructor finds the layout in
 * the row view, sets the adapter's small card aspect ratio, and registers itself as the layout's
 * event listener. An option button click goes to the adapter's option listener, if get() returns
 * one, and is then tracked. A product click pushes a product item fragment on the store activity
 * and is tracked.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.View;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.stream.StreamSourceType;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.DiscoveryListProductFrameLayout;
import com.yahoo.mobile.client.android.ecstore.ui.DiscoveryListProductFrameLayout$OnProductItemEventListener;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECProductItemFragment;

class DiscoveryListAdapter$ProductRow$ProductViewHolder implements DiscoveryListProductFrameLayout$OnProductItemEventListener {
    /**
     * Row that owns this holder; its adapter supplies the aspect ratio, the option listener and
     * the activity.
     */
    final DiscoveryListAdapter$ProductRow row;
    private final View rootView;
    final DiscoveryListProductFrameLayout layout;

    public DiscoveryListAdapter$ProductRow$ProductViewHolder( DiscoveryListAdapter$ProductRow row , View rootView) {
        this.row = row;
        this.rootView = rootView;
        layout = (DiscoveryListProductFrameLayout) rootView.findViewById(R.id.ec_stream_item_product);
        layout.setRatio(row.adapter.getSmallCardAspectRatio());
        layout.setOnProductItemEventListener(this);
    }

    @Override
    public final void onProductButtonClick(View component, int position, ECProduct product, StreamSourceType type) {
        // get() on the adapter's listener reference may return null; then only the tracking below
        // runs.
        DiscoveryListAdapter$OnProductOptionButtonListener listener = row.adapter.mOnProductOptionListener.get();
        if (null != listener) {
            listener.onProductOptionClick(component, rootView, position, product, type);
        }
        YI13NTracker.trackEvent("tap"
                        , new ECEventParams(type.toString(), "options", "item", product.productId, product.getName(), position, 0, null, null)
        );
        FlurryTracker.logEvent("discover_more_click",
                new ECFlurryParams().putIfNotEmpty("content_name", type.toString()));

    }

    @Override
    public final void onProductClick(int position, ECProduct product, StreamSourceType type) {
        // A null product builds the fragment from null; otherwise the product's toString() text is
        // passed in.
        ECProductItemFragment f = ECProductItemFragment.newInstance(product == null? null : product.toString());

        // The fragment is pushed only when the hosting activity is an ECStoreActivity, but the tap
        // is tracked either way.
        if (row.adapter.activity instanceof ECStoreActivity) {
            ((ECStoreActivity)row.adapter.activity).pushFragment(f, R.anim.enter, R.anim.exit);
        }

        // Each product field is guarded for null, so a null product still logs a tap with a null
        // id and name.
        YI13NTracker.trackEvent("tap"
                        , new ECEventParams(type.toString(), "item", "item", (product == null? null : product.productId), (product == null? null : product.getName()), position, 0, null, null)
        );
        FlurryTracker.logEvent("discover_item_click",
                new ECFlurryParams().putIfNotEmpty("content_name", type.toString())
                        .putIfNotEmpty("target_id", (product == null? null : product.productId))
                        .putIfNotEmpty("target_name", (product == null? null : product.getName()))
                        .withLinkPosition(position));

    }
}
