/*
 * Confirmation dialog shown before a cart is deleted. newInstance stores the list position in the
 * fragment arguments, and onCreateDialog reads it back into mPosition. The OK button hands that
 * position to the listener registered through setOnCartDeleteListener, while Cancel only closes
 * the dialog.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ui.ECDialogFragment;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;

/**
 * 
 * Dialog which prompts user for confirmation before deleting a cart
 * 
 **/
public class ECCartDeleteDialogFragment extends ECDialogFragment {
    /**
     * Bundle key under which newInstance stores the position and onCreateDialog reads it back.
     */
    static final String ARGUMENT_CART_POSITION = "argument_cart_position";
    /**
     * Set only through setOnCartDeleteListener and not kept in the arguments; while it is null,
     * pressing OK does nothing.
     */
    ECCartDeleteDialogFragment$OnCartDeleteListener mListener;
    int mPosition;

    public static ECCartDeleteDialogFragment newInstance(int position) {
        ECCartDeleteDialogFragment f = new ECCartDeleteDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARGUMENT_CART_POSITION, position);
        f.setArguments(args);
        return f;
    }
    public void setOnCartDeleteListener(ECCartDeleteDialogFragment$OnCartDeleteListener listener) {
        mListener = listener;
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // The position is read when the dialog is built, so the OK handler reports exactly the
        // position newInstance was given.
        mPosition = args.getInt(ARGUMENT_CART_POSITION);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with a null parent because the dialog attaches the view itself through setView.
        View view = inflater.inflate(R.layout.dialog_ec_cart_delete, null);
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCustomTitle(ViewUtils.createActivityMessageViewFromResource(getActivity(), R.string.comfirm_delete_cart_title))
        .setView(view)
        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) {
                    mListener.onCartDelete(mPosition);
                }
            }
        })
        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // no op
            }
        });
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
