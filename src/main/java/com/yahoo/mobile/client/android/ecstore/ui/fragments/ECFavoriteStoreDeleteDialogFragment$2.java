package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.content.DialogInterface;

/**
 * Confirm handler. It passes the stored position to the listener if one is set, and AlertDialog
 * then closes by itself.
 */
class ECFavoriteStoreDeleteDialogFragment$2
    implements android.content.DialogInterface.OnClickListener
{

    ECFavoriteStoreDeleteDialogFragment$2(ECFavoriteStoreDeleteDialogFragment ecfavoritestoredeletedialogfragment)
    {
        super();
        fragment = ecfavoritestoredeletedialogfragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int id)
    {
        if(fragment.mListener != null)
            fragment.mListener.onFavoriteStoreDelete(fragment.mPosition);
    }

    final ECFavoriteStoreDeleteDialogFragment fragment;
}
