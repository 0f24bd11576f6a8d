package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ui.ECDialogFragment;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;

import java.lang.ref.WeakReference;

/**
 * Dialog offering the camera or the album for a new profile photo. The choice goes to the
 * listener, and then the dialog closes.
 */
public class ECUpdateProfilePhotoFragment extends ECDialogFragment {

    /**
     * Held weakly, so the dialog does not keep the listener alive. If the listener is gone, a tap
     * only closes the dialog.
     */
    WeakReference<ECUpdateProfilePhotoFragment$OnTakePhotoListener> mOnTakePhotoListenerRef;

    public static ECUpdateProfilePhotoFragment newInstance() {
        return new ECUpdateProfilePhotoFragment();
    }

    public void setOnTakePhotoListener(ECUpdateProfilePhotoFragment$OnTakePhotoListener onTakePhotoListener) {
        mOnTakePhotoListenerRef = new WeakReference<ECUpdateProfilePhotoFragment$OnTakePhotoListener>(onTakePhotoListener);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.ec_dialog_update_profile_photo, null);
        rootView.findViewById(R.id.ec_id_take_photo_btn).setOnClickListener(new ECUpdateProfilePhotoFragment$1(this));

        rootView.findViewById(R.id.ec_id_pick_from_album_btn).setOnClickListener(new ECUpdateProfilePhotoFragment$2(this));

        return new AlertDialog.Builder(getActivity())
                .setCustomTitle(ViewUtils.createMessageView(R.string.ec_update_profile_picture))
                .setView(rootView)
                .create();
    }
}
