/*
 * Holds the image, title, spec, price and delete views of one cart product row. They are looked up
 * once when the row is inflated and stored as the row's tag, so getView can rebind a recycled row
 * without searching its views again.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ui.URIImageView;

class CartProductListAdapter$ViewHolder {
    public final URIImageView image;
    public final TextView title;
    public final TextView specText;
    public final TextView priceText;
    public final View deleteButton;

    public CartProductListAdapter$ViewHolder(View v) {
        image = (URIImageView) v.findViewById(R.id.cart_product_image);
        title = (TextView) v.findViewById(R.id.cart_product_title);
        specText = (TextView) v.findViewById(R.id.cart_product_spec);
        priceText = (TextView) v.findViewById(R.id.cart_product_price);
        deleteButton = v.findViewById(R.id.cart_product_delete);
    }
}
