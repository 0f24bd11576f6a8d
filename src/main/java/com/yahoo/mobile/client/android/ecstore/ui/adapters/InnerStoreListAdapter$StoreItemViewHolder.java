/*
 * Caches the views of a collected-store row: the name, item and promotion counts, and a badged
 * icon, looked up once per inflated row.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ui.BadgeCircledImageView;

class StoreItemViewHolder {
    /**
     * The row's inner item_layout, whose background the adapter switches between a flat color for
     * the last row and a drawable for the others.
     */
    final RelativeLayout container;
    final TextView nameView;
    final TextView itemCountView;
    final TextView promotionCountView;
    final BadgeCircledImageView iconView;

    public StoreItemViewHolder(final View container) {
        this.container = (RelativeLayout) container.findViewById(R.id.item_layout);
        nameView = (TextView) container.findViewById(R.id.store_name);
        itemCountView = (TextView) container.findViewById(R.id.item_count);
        promotionCountView = (TextView) container.findViewById(R.id.promotion_count);
        iconView = (BadgeCircledImageView) container.findViewById(R.id.image);
    }
}
