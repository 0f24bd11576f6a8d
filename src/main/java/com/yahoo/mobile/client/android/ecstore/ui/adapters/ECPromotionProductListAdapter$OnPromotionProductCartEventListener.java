/*
 * Callback for cart actions on a promotion product row, one method for adding and one for
 * removing, each given the clicked view and product.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.View;

import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails;

public interface ECPromotionProductListAdapter$OnPromotionProductCartEventListener {
    public void onClickAddToCart(View v, ECProductDetails product);
    public void onClickRemoveFromCart(View v, ECProductDetails product);
}
