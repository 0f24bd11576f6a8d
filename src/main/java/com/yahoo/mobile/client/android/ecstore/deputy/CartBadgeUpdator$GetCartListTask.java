/*
 * Fetches the carts in the background and passes the item total to the updator's listener.
 * doInBackground calls getCarts on the task's client; onPostExecute, on the main thread, reads the
 * total item quantity, calls the listener only when it differs from the stored count, then stores
 * it. The updator is held weakly, so a running fetch does not keep it alive.
 */
package com.yahoo.mobile.client.android.ecstore.deputy;

import com.yahoo.mobile.client.android.ecstore.models.ECCarts;
import com.yahoo.mobile.client.android.ecstore.tasks.YQLAsyncTask;

import java.lang.ref.WeakReference;

class CartBadgeUpdator$GetCartListTask extends YQLAsyncTask {
    private WeakReference<CartBadgeUpdator> updatorRef;

    @Override
    protected Object doInBackground(Object... params) {
        return client.getCarts(false);
    }

    @Override
    protected void onPostExecute(Object o) {
        ECCarts carts = (ECCarts)o;
        super.onPostExecute(carts);

        CartBadgeUpdator updator = updatorRef.get();
        if (updator == null || carts == null || carts.cart == null || carts.cart.size() < 0)
            return;
        int cartItemCount = carts.getTotalItemQuantity(0);
        if (updator.listenerRef != null && updator.cartCount != cartItemCount) {
            CartBadgeUpdator$CartCountChangeListener listener = updator.listenerRef.get();
            if (listener != null) {
                listener.onCountChanged(cartItemCount);
            }
        }
        updator.cartCount = cartItemCount;
    }

    public CartBadgeUpdator$GetCartListTask(CartBadgeUpdator updator) {
        updatorRef = new WeakReference<>(updator);
    }
}
