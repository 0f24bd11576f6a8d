/*
 * Holds the frame layout of one daily deal card and handles the two events that layout reports.
 * The constructor finds the frame layout in the inflated row view, sizes it by the adapter's small
 * card aspect ratio, and registers itself as the layout's listener, so button and card taps arrive
 * here. A button tap goes to the adapter's product option listener, if that listener is still
 * available, and is then logged. A card tap pushes a product page onto the store activity and is
 * logged with the product id, name and position.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.View;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECDailyDeal;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.stream.StreamSourceType;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.DiscoveryListDailyDealFrameLayout;
import com.yahoo.mobile.client.android.ecstore.ui.DiscoveryListDailyDealFrameLayout$OnDailyDealEventListener;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECProductItemFragment;

/**
 * View holder for a daily deal row.
 * 
 *
 */
class DiscoveryListAdapter$DailyDealRow$DailyDealViewHolder implements DiscoveryListDailyDealFrameLayout$OnDailyDealEventListener {
    final DiscoveryListAdapter$DailyDealRow row;

    /**
     * The whole row view is kept so that onDealButtonClick can pass the full row to the option
     * listener, not just the tapped button.
     */
    private final View itemView;
    
    /**
     * This is the layout that DailyDealRow.getView fills with deal data on every bind.
     */
    DiscoveryListDailyDealFrameLayout layout;
    
    public DiscoveryListAdapter$DailyDealRow$DailyDealViewHolder(DiscoveryListAdapter$DailyDealRow dailyDealRow, View view) {
        this.row = dailyDealRow;
        this.layout = (DiscoveryListDailyDealFrameLayout) view.findViewById(R.id.daily_deal_frame_layout);
        this.layout.setRatio(dailyDealRow.adapter.getSmallCardAspectRatio());
        this.layout.setOnDailyDealEventListener(this);
        this.itemView = view;
    }

    @Override
    public final void onDealButtonClick(View view, int position, ECDailyDeal dailyDeal) {
        // get() can return null when no listener is available, so the call is guarded, but the tap
        // is still tracked below.
        DiscoveryListAdapter$OnProductOptionButtonListener listener = this.row.adapter.mOnProductOptionListener
                .get();
        if (listener != null) {
            // The listener receives the tapped button, the full row view, the position and the
            // deal's product, which may be null.
            listener.onProductOptionClick(view, this.itemView, position, dailyDeal.product, this.row.data.sourceType);
        }
        // YI13N tracking
        YI13NTracker.trackEvent("tap", new ECEventParams(this.row.data.sourceType.toString(),
                "options", "item", dailyDeal.productId,
                dailyDeal.product == null ? null : dailyDeal.product.getName(), position, 0, null, null));

        // Unlike the card tap event, this event carries only the source type, with no product id
        // or position.
        FlurryTracker.logEvent("discover_more_click",
                new ECFlurryParams().putIfNotEmpty("content_name", this.row.data.sourceType.toString()));
    }

    @Override
    public final void onDealClick(int position, ECDailyDeal dailyDeal, StreamSourceType sourceType) {
        ECProduct product = dailyDeal.product;
        // The product page is built from the product's string form, or from null when the deal has
        // no product.
        ECProductItemFragment productItemFragment = ECProductItemFragment.newInstance(product == null ? null : product.toString());
        // Only an ECStoreActivity can push the page; in any other activity the tap opens nothing
        // but is still tracked.
        if (this.row.adapter.activity instanceof ECStoreActivity) {
            ((ECStoreActivity) this.row.adapter.activity).pushFragment(productItemFragment, R.anim.ec_fade_in_page,
                    R.anim.ec_fade_out_page);
        }
        // sourceType is the value passed in by the layout callback; getView stores the row's
        // source type on the layout before each display.
        YI13NTracker.trackEvent("tap", new ECEventParams(sourceType.toString(),
                "item", "item", product == null ? null : product.productId, product == null ? null
                        : product.getName(), position, 0, null, null));
        FlurryTracker.logEvent("discover_item_click",
                new ECFlurryParams().putIfNotEmpty("content_name", sourceType.toString())
                        .putIfNotEmpty("target_id", product == null ? null : product.productId).putIfNotEmpty("target_name", product == null ? null : product.getName())
                        .withLinkPosition(position));
    }
}
