/*
 * Shows a non-cancelable alert for a failed image search and, when the user confirms, hands the
 * original error to an OnConfirmErrorListener. The error travels in the fragment arguments and is
 * read back in onCreate, while the listener is held only weakly in a field.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ui.ECDialogFragment;

import java.lang.ref.WeakReference;

public class ECImageSearchErrorDialogFragment extends ECDialogFragment {

    private static final String ARG_ERROR = "error";

    Throwable mError;
    /**
     * Set only through setOnConfirmErrorListener; after the system recreates the dialog this stays
     * null unless set again, and confirming then does nothing.
     */
    WeakReference<OnConfirmErrorListener> mOnConfirmErrorListenerRef;

    public static ECImageSearchErrorDialogFragment newInstance(Throwable error, OnConfirmErrorListener confirmErrorListener) {
        ECImageSearchErrorDialogFragment fragment = new ECImageSearchErrorDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ERROR, error);
        fragment.setArguments(args);

        fragment.setOnConfirmErrorListener(confirmErrorListener);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps cannot dismiss it; the confirm button is the only way out.
        setCancelable(false);
        mError = (Throwable) getArguments().getSerializable(ARG_ERROR);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The layout's root is cast to TextView below, so it must be one.
        View view = inflater.inflate(R.layout.ec_customized_alert_dialog_message, null);

        ((TextView) view).setText(R.string.ec_image_search_error_message);

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.ec_image_search_error_title)
                .setView(view)
                .setPositiveButton(R.string.ec_error_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes on confirm in any case; the listener, if still
                        // reachable, receives the error read from the arguments, which is null if
                        // none was passed.
                        if (mOnConfirmErrorListenerRef != null) {
                            OnConfirmErrorListener lis = mOnConfirmErrorListenerRef.get();
                            if (lis != null) {
                                lis.onConfirmError(mError);
                            }
                        }
                    }
                })
                .setCancelable(false)
                .create();
    }


    public void setOnConfirmErrorListener(OnConfirmErrorListener onConfirmErrorListener) {
        mOnConfirmErrorListenerRef = new WeakReference<OnConfirmErrorListener>(onConfirmErrorListener);
    }

    public static interface OnConfirmErrorListener {
        void onConfirmError(Throwable error);
    }
}
