/*
 * Caches the title, original price, badge, price, image and collection-button views of one result
 * row, looked up once at inflation, so the adapter can refill a recycled row without searching its
 * view tree again.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ui.AddProductCollectionButton;
import com.yahoo.mobile.client.android.ecstore.ui.URIImageView;

class InnerProductListAdapter$ViewHolder {
        public final TextView titleView;
        public final TextView originalPriceView;
        public final TextView badgeView;
        public final TextView priceView;
        public final URIImageView imageView;
        public final AddProductCollectionButton collectionButton;

        public InnerProductListAdapter$ViewHolder(View view) {
            titleView = (TextView)view.findViewById(R.id.title);
            originalPriceView = (TextView)view.findViewById(R.id.original_price);
            badgeView = (TextView)view.findViewById(R.id.badge);
            priceView = (TextView)view.findViewById(R.id.listitem_productlist_lowest_price);
            imageView = (URIImageView)view.findViewById(R.id.listitem_productlist_image);
            // The adapter registers itself as this button's listener once, when the holder is
            // created.
            collectionButton = (AddProductCollectionButton)view.findViewById(R.id.collection_button);
        }
    }
