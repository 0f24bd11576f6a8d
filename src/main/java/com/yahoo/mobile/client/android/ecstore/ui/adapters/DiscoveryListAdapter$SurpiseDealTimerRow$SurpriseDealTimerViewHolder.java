/*
 * Inflates the surprise-deal timer layout as a DiscoveryListSurpriseDealTimerFrame and caches
 * lookups of its image, store, rating, title, price, stock, timer and ad-icon stub views, so
 * binding needs no findViewById. The holder stores itself as the frame's tag, which is how the
 * row's getView and animateRemoval get it back from a recycled view.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ui.DiscoveryListSurpriseDealTimerFrame;
import com.yahoo.mobile.client.android.ecstore.ui.ECTimerView;
import com.yahoo.mobile.client.android.ecstore.ui.URIImageView;

/**
 * ViewHolder for surprise deal timer row
 *
 */
class DiscoveryListAdapter$SurpiseDealTimerRow$SurpriseDealTimerViewHolder {
    public final URIImageView image;
    public final TextView storeName;
    public final TextView ratingText;
    public final TextView title;
    public final TextView price;
    public final TextView marketPrice;
    public final TextView subtitle;
    public final TextView stockText;
    public final ECTimerView timer;
    public final ViewStub extraStub;
    /**
     * Null until extraStub is inflated the first time it is needed. After that the stub is no
     * longer in the hierarchy, so this field is the only handle to the ad icon.
     */
    public View extraView;
    final DiscoveryListAdapter$SurpiseDealTimerRow row;
    /**
     * Root view of the row: getView returns it as the item view and registers it as a display
     * listener.
     */
    DiscoveryListSurpriseDealTimerFrame frame;

    public DiscoveryListAdapter$SurpiseDealTimerRow$SurpriseDealTimerViewHolder(DiscoveryListAdapter$SurpiseDealTimerRow row, ViewGroup parent) {
        this.row = row;
        // Inflated with attachToRoot false, so the parent only supplies layout params and the view
        // is returned unattached.
        frame = (DiscoveryListSurpriseDealTimerFrame) row.listAdapter.inflater.inflate(R.layout.ecstore_discovery_list_frame_surprise_deal_timer, parent, false);
        image = (URIImageView) frame.findViewById(R.id.ecstore_layout_image);
        storeName = (TextView) frame.findViewById(R.id.ecstore_discovery_surprisedeal_store_name);
        ratingText = (TextView) frame.findViewById(R.id.ecstore_store_full_info_ratingstar_text);
        title = (TextView) frame.findViewById(R.id.ecstore_layout_title);
        price = (TextView) frame.findViewById(R.id.ecstore_discovery_surprisedeal_price);
        marketPrice = (TextView) frame.findViewById(R.id.ecstore_layout_market_price);
        subtitle = (TextView) frame.findViewById(R.id.ecstore_discovery_surprisedeal_remaining_text);
        timer = (ECTimerView) frame.findViewById(R.id.ecstore_discovery_surprisedeal_time_remaining);
        stockText = (TextView) frame.findViewById(R.id.ecstore_layout_stock_amount);
        extraStub = (ViewStub) frame.findViewById(R.id.ecstore_layout_ad_icon_layout);
        frame.setTag(this);
    }
}
