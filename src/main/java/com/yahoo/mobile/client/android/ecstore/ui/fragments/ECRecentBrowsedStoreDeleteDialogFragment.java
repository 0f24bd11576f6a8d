/*
 * Builds a yes/no AlertDialog asking to delete one recently browsed store. The row position
 * travels in the fragment arguments, which the framework restores when the dialog is re-created,
 * while the listener is only a weak reference field that has to be set again with
 * setOnStoreDeleteListener after re-creation. Only the yes button reports back.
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

/**
 * Yes/no confirmation before removing a store from the recently browsed list. It reports only the
 * row's position back to the listener.
 */
public class ECRecentBrowsedStoreDeleteDialogFragment extends ECDialogFragment {

    /**
     * Bundle key for the row position given to newInstance.
     */
    static final String ARGUMENT_STORE_POSITION = "argument_store_position";

    /**
     * Weak, so the dialog does not keep the listening fragment alive; null until
     * setOnStoreDeleteListener is called.
     */
    WeakReference<ECRecentBrowsedStoreDeleteDialogFragment$OnStoreDeleteListener> mOnStoreDeleteListenerRef;

    public static ECRecentBrowsedStoreDeleteDialogFragment newInstance(int position) {
        ECRecentBrowsedStoreDeleteDialogFragment dialog = new ECRecentBrowsedStoreDeleteDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARGUMENT_STORE_POSITION, position);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setOnStoreDeleteListener(ECRecentBrowsedStoreDeleteDialogFragment$OnStoreDeleteListener listener) {
        mOnStoreDeleteListenerRef = new WeakReference<ECRecentBrowsedStoreDeleteDialogFragment$OnStoreDeleteListener>(listener);
    }

    @Override
    @SuppressLint("InflateParams")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Captured as final, so the yes handler reports the position the dialog was created with.
        final int position = getArguments().getInt(ARGUMENT_STORE_POSITION);
        // Inflated with no parent because the AlertDialog supplies the container, hence the
        // suppressed lint warning.
        View view = getActivity().getLayoutInflater().inflate(R.layout.recent_browsed_store_delete_dialog, null);
        return new AlertDialog.Builder(getActivity()).setTitle(getActivity().getResources().getString(R.string.confirmation))
                .setView(view)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes with no listener set, or with the listener already collected, just
                        // closes the dialog.
                        if (mOnStoreDeleteListenerRef != null) {
                            ECRecentBrowsedStoreDeleteDialogFragment$OnStoreDeleteListener listener = mOnStoreDeleteListenerRef.get();
                            if (listener != null) {
                                listener.onStoreDelete(position);
                            }
                        }
                    }
                })
                .setNegativeButton(R.string.no, null)
                .create();
    }
}
