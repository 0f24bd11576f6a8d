package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECPromotion;
import com.yahoo.mobile.client.android.ecstore.stream.framework.StreamData;

/**
 * A promotion of a favourite store, across the feed's full width: its title, what it offers and
 * the first six of its products; a tap on a product opens it.
 */
public class DiscoveryListAdapter$FavoriteStorePromotionRow extends DiscoveryListAdapter$StreamRow {

    public DiscoveryListAdapter$FavoriteStorePromotionRow(DiscoveryListAdapter adapter, StreamData data) {
        super(adapter, data);
    }

    @Override
    public final int getViewType() {
        return DiscoveryListAdapter$DiscoveryViewType.FAVORITE_STORE_PROMOTION_TYPE.ordinal();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = adapter.inflater.inflate(R.layout.discovery_list_store_promotion, parent, false);
        }
        ECPromotion promotion = (ECPromotion) data.payload;
        ((TextView) convertView.findViewById(R.id.discovery_card_title)).setText(promotion.getTitle());
        ((TextView) convertView.findViewById(R.id.discovery_card_subtitle)).setText(promotion.getDescription());
        DiscoveryListAdapter$Top10Row.showProducts(adapter, convertView, promotion.product, 6);
        return convertView;
    }
}
