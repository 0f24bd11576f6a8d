/*
 * Bundles a product with the image view and view involved in one add-to-cart action, as public
 * fields.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.View;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails;

public class ECPromotionProductListAdapter$AddToCartArguments {
    public ECProductDetails product;
    public ImageView imageView;
    public View view;
}
