/*
 * Caches the image and three text views of one marketing item row, found once by id, so the
 * adapter can refill a recycled row without searching its views again. The adapter stores an
 * instance as the row's tag, and the instance keeps a reference to that adapter.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ui.URIImageView;

class MarketingActivityAdapter$MarketingItemViewHolder {
        final MarketingActivityAdapter adapter;
        protected final URIImageView image;
        protected final TextView storeName;
        protected final TextView itemName;
        protected final TextView itemPrice;

        public MarketingActivityAdapter$MarketingItemViewHolder(MarketingActivityAdapter adapter, View view) {
            this.adapter = adapter;
            image= (URIImageView) view.findViewById(R.id.ml_image);
            storeName = (TextView) view.findViewById(R.id.store_name);
            itemName = (TextView) view.findViewById(R.id.item_name);
            itemPrice = (TextView) view.findViewById(R.id.item_price);
        }
}
