/*
 * Binds one feed entry whose payload is an ECCoupon into a reused or newly inflated card. It picks
 * one of two view types by whether the coupon is active, so the list recycles each kind apart.
 * Each bind attaches a new StoreClickListener holding that coupon and position. On a tap it pushes
 * the store's main page onto the host activity and logs the click with the row's source type and
 * position.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECCoupon;
import com.yahoo.mobile.client.android.ecstore.models.ECStore;
import com.yahoo.mobile.client.android.ecstore.stream.framework.StreamData;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.ui.URIImageView;
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECStoreMainPageFragment;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;

/**
 * A store's e-coupon activity in the feed, active or waiting to start; a tap opens the store.
 */
public class DiscoveryListAdapter$EcouponActivateRow extends DiscoveryListAdapter$StreamRow {

    public DiscoveryListAdapter$EcouponActivateRow(DiscoveryListAdapter adapter, StreamData data) {
        super(adapter, data);
    }

    @Override
    public final int getViewType() {
        // The payload is cast without a check, so this row expects coupon data; both view types
        // share the one layout inflated below.
        return ((ECCoupon) data.payload).isActivate() ? DiscoveryListAdapter$DiscoveryViewType.ECOUPON_ACTIVATE_ROW_TYPE.ordinal()
                : DiscoveryListAdapter$DiscoveryViewType.ECOUPON_WAIT_FOR_ACTIVATE_ROW_TYPE.ordinal();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is rebound in place, and every field is set again below so nothing from
        // its previous coupon stays.
        if (convertView == null) {
            convertView = adapter.inflater.inflate(R.layout.discovery_list_ecoupon, parent, false);
        }
        ECCoupon coupon = (ECCoupon) data.payload;
        ((URIImageView) convertView.findViewById(R.id.discovery_card_image)).setURL(coupon.imageUrl);
        ((TextView) convertView.findViewById(R.id.discovery_card_title)).setText(coupon.store == null ? null : coupon.store.getStoreName());
        ((TextView) convertView.findViewById(R.id.discovery_card_name)).setText(coupon.title);
        ((TextView) convertView.findViewById(R.id.discovery_card_subtitle)).setText(coupon.description);
        // Replaced on every bind, so a recycled view never opens the store of the coupon it showed
        // before.
        convertView.setOnClickListener(new StoreClickListener(this, coupon, position));
        return convertView;
    }

    static class StoreClickListener implements View.OnClickListener {
        final DiscoveryListAdapter$EcouponActivateRow row;
        /**
         * The adapter position at bind time, sent to tracking as the link position.
         */
        final int position;
        final ECCoupon coupon;

        /**
         * The coupon and position are fixed when the listener is built at bind time.
         */
        StoreClickListener(DiscoveryListAdapter$EcouponActivateRow couponActivateRow, ECCoupon coupon, int position) {
            this.row = couponActivateRow;
            this.coupon = coupon;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Rapid repeat taps are ignored. A coupon without a store does nothing, not even tracking.
            if (!FastClickUtils.isFastClick()) {
                ECStore store = this.coupon.store;
                if (store != null) {
                    ECStoreMainPageFragment fragment = ECStoreMainPageFragment.newInstance(store.storeId, store.toString(), null);
                    // A null activity skips navigation, but the click is still logged.
                    ECStoreActivity storeActivity = (ECStoreActivity) this.row.adapter.activity;
                    if (storeActivity != null) {
                        storeActivity.pushFragment(fragment, R.anim.ec_fade_in_page, R.anim.ec_fade_out_page);
                    }
                    // Logged whether or not navigation happened, with the feed source as content
                    // and the store as target.
                    FlurryTracker.logEvent(
                            "discover_item_click",
                            new ECFlurryParams().putIfNotEmpty("content_name", this.row.data.sourceType.toString())
                                    .putIfNotEmpty("target_id", store.storeId)
                                    .putIfNotEmpty("target_name", store.getStoreName()).withLinkPosition(position));
                }
            }
        }
    }
}
