/*
 * Asks the user to confirm removing a favorite store. newInstance stores the store's list position
 * in the arguments, onCreateDialog reads it back into mPosition, and the confirm button passes
 * that position to the listener set through setOnFavoriteStoreDeleteListener. Cancel only closes
 * the dialog.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ui.ECDialogFragment;

public class ECFavoriteStoreDeleteDialogFragment extends ECDialogFragment
{

    // Static Methods

    static final String ARGUMENT_STORE_POSITION = "argument_store_position";

    public static ECFavoriteStoreDeleteDialogFragment newInstance(int index)
    {
        ECFavoriteStoreDeleteDialogFragment fragment = new ECFavoriteStoreDeleteDialogFragment();
        Bundle arguments = new Bundle();
        // Written under the same key that ARGUMENT_STORE_POSITION holds, which onCreateDialog
        // reads back.
        arguments.putInt("argument_store_position", index);
        fragment.setArguments(arguments);
        return fragment;
    }


    // Public Methods

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // mPosition is filled only here, so it holds the right index only after the dialog has
        // been created.
        mPosition = getArguments().getInt("argument_store_position");
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_delete_favorite_store, null);
        return new AlertDialog.Builder(getActivity())
                .setTitle(getActivity().getResources().getString(R.string.favorites_delete_store_title))
                .setView(view)
                .setPositiveButton(2131231242, new ConfirmDeleteClickListener(this))
                .setNegativeButton(R.string.cancel, new CancelClickListener(this))
                .create();
    }

    public void setOnFavoriteStoreDeleteListener(
            ECFavoriteStoreDeleteDialogFragment$OnFavoriteStoreDeleteListener listener)
    {
        mListener = listener;
    }


    // Instance Fields
    int mPosition;
    ECFavoriteStoreDeleteDialogFragment$OnFavoriteStoreDeleteListener mListener;

    static class CancelClickListener
        implements android.content.DialogInterface.OnClickListener
    {

        CancelClickListener(ECFavoriteStoreDeleteDialogFragment ecfavoritestoredeletedialogfragment)
        {
            super();
            fragment = ecfavoritestoredeletedialogfragment;
        }

        /**
         * No work is done beyond the dismissal the alert dialog performs for its buttons.
         */
        @Override
        public void onClick(DialogInterface dialog, int id)
        {
        }

        final ECFavoriteStoreDeleteDialogFragment fragment;
    }

    static class ConfirmDeleteClickListener
        implements android.content.DialogInterface.OnClickListener
    {

        ConfirmDeleteClickListener(ECFavoriteStoreDeleteDialogFragment ecfavoritestoredeletedialogfragment)
        {
            super();
            fragment = ecfavoritestoredeletedialogfragment;
        }

        @Override
        public void onClick(DialogInterface dialog, int id)
        {
            // With no listener set, confirming just closes the dialog and nothing is deleted.
            if(fragment.mListener != null)
                fragment.mListener.onFavoriteStoreDelete(fragment.mPosition);
        }

        final ECFavoriteStoreDeleteDialogFragment fragment;
    }
}
