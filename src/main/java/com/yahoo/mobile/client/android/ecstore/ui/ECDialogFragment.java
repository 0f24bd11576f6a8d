package com.yahoo.mobile.client.android.ecstore.ui;

import android.support.v4.app.DialogFragment;

/** The app's dialog fragments. */
public class ECDialogFragment extends DialogFragment {

    /** Whether the dialog is still attached and not being removed, so its views may be used. */
    public boolean isValid() {
        return isAdded() && !isRemoving() && !isDetached() && getActivity() != null
                && !getActivity().isFinishing();
    }
}
