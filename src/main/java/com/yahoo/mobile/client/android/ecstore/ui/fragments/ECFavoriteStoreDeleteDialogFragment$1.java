package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.content.DialogInterface;

/**
 * Cancel handler. It does nothing itself; AlertDialog closes on any button press.
 */
class ECFavoriteStoreDeleteDialogFragment$1
    implements android.content.DialogInterface.OnClickListener
{

    ECFavoriteStoreDeleteDialogFragment$1(ECFavoriteStoreDeleteDialogFragment ecfavoritestoredeletedialogfragment)
    {
        super();
        fragment = ecfavoritestoredeletedialogfragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int id)
    {
    }

    final ECFavoriteStoreDeleteDialogFragment fragment;
}
