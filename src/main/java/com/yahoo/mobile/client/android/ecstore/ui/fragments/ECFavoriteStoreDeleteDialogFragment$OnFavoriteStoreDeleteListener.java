/*
 * Callback that receives the list position of the favorite store whose deletion the user
 * confirmed.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

public interface ECFavoriteStoreDeleteDialogFragment$OnFavoriteStoreDeleteListener
{

    // Public Methods

    public abstract void onFavoriteStoreDelete(int index);
}
