/*
 * Callback through which the cart product adapter reports the item whose delete button was tapped.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import com.yahoo.mobile.client.android.ecstore.models.ECShoppingCart;

public interface CartProductListAdapter$OnCartProductListEventListener {
    public void onCartDeleteProductClicked(ECShoppingCart.ECShoppingCartItem item);
}
