/*
 * Single-method callback that receives the View an event came from.
 */
package com.yahoo.mobile.client.android.ecstore.listener;

import android.view.View;

public interface AddFavoriteProductListener {
    void onAddFavoriteProductListener(View view);
}
