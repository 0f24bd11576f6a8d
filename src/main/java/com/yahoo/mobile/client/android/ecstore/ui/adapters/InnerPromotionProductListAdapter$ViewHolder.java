/*
 * Caches the picture, name, status, price, count and both cart-button views of one promotion row
 * so a recycled row is refilled without searching its view tree.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ui.URIImageView;

class InnerPromotionProductListAdapter$ViewHolder {
        public final ImageView addToCartButton;
        public final ImageView removeFromCartButton;
        public final TextView statusView;
        public final TextView priceView;
        public final TextView nameView;
        public final TextView countView;
        public final URIImageView imageView;

        /**
         * Updated by the adapter on each bind, so onLayoutChange can file the row's height under
         * the position it currently shows.
         */
        public int position;

        public InnerPromotionProductListAdapter$ViewHolder(View view) {
            imageView = (URIImageView)view.findViewById(R.id.promotion_product_image);
            nameView = (TextView)view.findViewById(R.id.name);
            statusView = (TextView)view.findViewById(R.id.status);
            priceView = (TextView)view.findViewById(R.id.promotion_product_price);
            countView = (TextView)view.findViewById(R.id.count);
            addToCartButton = (ImageView)view.findViewById(R.id.action_add_to_cart);
            removeFromCartButton = (ImageView)view.findViewById(R.id.action_remove_from_cart);
        }
    }
