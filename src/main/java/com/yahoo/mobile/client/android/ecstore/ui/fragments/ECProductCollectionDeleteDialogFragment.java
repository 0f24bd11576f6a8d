/*
 * Confirmation dialog that asks whether to delete the item at a given list position. newInstance
 * stores the position in the arguments, and onCreateDialog reads it into mPosition and builds a
 * yes/no AlertDialog. The yes button passes mPosition to the weakly held delete listener. The no
 * button does nothing beyond the dialog's own dismissal.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ui.ECDialogFragment;

import java.lang.ref.WeakReference;

public class ECProductCollectionDeleteDialogFragment extends ECDialogFragment {

    /**
     * Held weakly, so confirming after the listener is gone deletes nothing.
     */
    WeakReference<ECProductCollectionDeleteDialogFragment$OnProductDeleteListener> mOnProductDeleteListenerRef;
    int mPosition;

    static final String ARGUMENT_PRODUCT_POSITION = "argument_product_position";

    public static ECProductCollectionDeleteDialogFragment newInstance(int position) {
        ECProductCollectionDeleteDialogFragment dialog = new ECProductCollectionDeleteDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARGUMENT_PRODUCT_POSITION, position);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setOnProductDeleteListener(ECProductCollectionDeleteDialogFragment$OnProductDeleteListener listener) {
        mOnProductDeleteListenerRef = new WeakReference<ECProductCollectionDeleteDialogFragment$OnProductDeleteListener>(listener);
    }

    @Override
    @SuppressLint("InflateParams")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read here, before either button can be pressed, so the confirm listener always sees the
        // stored position; a missing argument reads as 0.
        mPosition = getArguments().getInt(ARGUMENT_PRODUCT_POSITION);

        // Inflated with a null parent because the AlertDialog takes the view, and the lint
        // annotation silences the warning about that.
        View view = getActivity().getLayoutInflater().inflate(R.layout.product_collection_delete_dialog, null);
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(getActivity().getResources().getString(R.string.confirmation))
                .setView(view)
                .setPositiveButton(R.string.yes, new ConfirmDeleteClickListener(this))
                .setNegativeButton(R.string.no, new CancelClickListener(this))
                .create();

        return dialog;
    }

    static class CancelClickListener implements DialogInterface.OnClickListener {
       final ECProductCollectionDeleteDialogFragment fragment;


       CancelClickListener(ECProductCollectionDeleteDialogFragment fragment) {
          this.fragment = fragment;
       }

       @Override
       public void onClick(DialogInterface dialog, int which) {}
    }

    static class ConfirmDeleteClickListener implements DialogInterface.OnClickListener {
       final ECProductCollectionDeleteDialogFragment fragment;


       ConfirmDeleteClickListener(ECProductCollectionDeleteDialogFragment fragment) {
          this.fragment = fragment;
       }

       @Override
       public void onClick(DialogInterface dialog, int which) {
          // Both the reference and its target are checked, because setOnProductDeleteListener may
          // never have been called or the listener may already have been collected.
          if(this.fragment.mOnProductDeleteListenerRef != null) {
             ECProductCollectionDeleteDialogFragment$OnProductDeleteListener listener = this.fragment.mOnProductDeleteListenerRef.get();
             if(listener != null) {
                listener.onProductDelete(this.fragment.mPosition);
             }
          }

       }
    }
}
