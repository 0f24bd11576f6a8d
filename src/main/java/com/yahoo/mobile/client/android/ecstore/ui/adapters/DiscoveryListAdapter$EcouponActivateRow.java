package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECCoupon;
import com.yahoo.mobile.client.android.ecstore.stream.framework.StreamData;
import com.yahoo.mobile.client.android.ecstore.ui.URIImageView;

/**
 * A store's e-coupon activity in the feed, active or waiting to start; a tap opens the store.
 */
public class DiscoveryListAdapter$EcouponActivateRow extends DiscoveryListAdapter$StreamRow {

    public DiscoveryListAdapter$EcouponActivateRow(DiscoveryListAdapter adapter, StreamData data) {
        super(adapter, data);
    }

    @Override
    public final int getViewType() {
        return ((ECCoupon) data.payload).isActivate() ? DiscoveryListAdapter$DiscoveryViewType.ECOUPON_ACTIVATE_ROW_TYPE.ordinal()
                : DiscoveryListAdapter$DiscoveryViewType.ECOUPON_WAIT_FOR_ACTIVATE_ROW_TYPE.ordinal();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = adapter.inflater.inflate(R.layout.discovery_list_ecoupon, parent, false);
        }
        ECCoupon coupon = (ECCoupon) data.payload;
        ((URIImageView) convertView.findViewById(R.id.discovery_card_image)).setURL(coupon.imageUrl);
        ((TextView) convertView.findViewById(R.id.discovery_card_title)).setText(coupon.store == null ? null : coupon.store.getStoreName());
        ((TextView) convertView.findViewById(R.id.discovery_card_name)).setText(coupon.title);
        ((TextView) convertView.findViewById(R.id.discovery_card_subtitle)).setText(coupon.description);
        convertView.setOnClickListener(new DiscoveryListAdapter$EcouponActivateRow$1(this, coupon, position));
        return convertView;
    }
}
