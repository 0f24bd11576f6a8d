/*
 * Shows a dialog with two buttons for updating the profile picture: one to take a photo, one to
 * pick from the album. Each button ignores rapid repeat taps, forwards the choice to a listener
 * held only weakly, and then dismisses the dialog.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ui.ECDialogFragment;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;

import java.lang.ref.WeakReference;

public class ECUpdateProfilePhotoFragment extends ECDialogFragment {

    /**
     * Held weakly so that the dialog does not keep the listener alive. If no listener was set, or
     * it has been collected, the buttons only dismiss the dialog.
     */
    WeakReference<ECUpdateProfilePhotoFragment$OnTakePhotoListener> mOnTakePhotoListenerRef;

    public static ECUpdateProfilePhotoFragment newInstance() {
        return new ECUpdateProfilePhotoFragment();
    }

    /**
     * Each call replaces any earlier listener with a new weak reference.
     */
    public void setOnTakePhotoListener(ECUpdateProfilePhotoFragment$OnTakePhotoListener onTakePhotoListener) {
        mOnTakePhotoListenerRef = new WeakReference<ECUpdateProfilePhotoFragment$OnTakePhotoListener>(onTakePhotoListener);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent because the AlertDialog supplies the container for this
        // view.
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.ec_dialog_update_profile_photo, null);
        rootView.findViewById(R.id.ec_id_take_photo_btn).setOnClickListener(new TakePhotoClickListener(this));

        rootView.findViewById(R.id.ec_id_pick_from_album_btn).setOnClickListener(new PickFromAlbumClickListener(this));

        return new AlertDialog.Builder(getActivity())
                .setCustomTitle(ViewUtils.createMessageView(R.string.ec_update_profile_picture))
                .setView(rootView)
                .create();
    }

    static class TakePhotoClickListener implements View.OnClickListener {

        final ECUpdateProfilePhotoFragment fragment;

        TakePhotoClickListener(ECUpdateProfilePhotoFragment fragment) {
            this.fragment = fragment;
        }

        public void onClick(View v) {
            // A rapid repeat tap returns without dismissing, so the dialog stays open.
            if (FastClickUtils.isFastClick()) {
                return;
            }

            if (this.fragment.mOnTakePhotoListenerRef != null && this.fragment.mOnTakePhotoListenerRef.get() != null) {
                this.fragment.mOnTakePhotoListenerRef.get().onTakePhotoByCamera();
            }
            // The dialog is dismissed whether or not a listener received the choice.
            this.fragment.dismiss();
        }
    }

    static class PickFromAlbumClickListener implements View.OnClickListener {

        final ECUpdateProfilePhotoFragment fragment;

        PickFromAlbumClickListener(ECUpdateProfilePhotoFragment fragment) {
            this.fragment = fragment;
        }

        public void onClick(View v) {
            if (FastClickUtils.isFastClick()) {
                return;
            }

            // Mirrors the camera button, but calls onTakePhotoByAlbum instead.
            if (this.fragment.mOnTakePhotoListenerRef != null && this.fragment.mOnTakePhotoListenerRef.get() != null) {
                this.fragment.mOnTakePhotoListenerRef.get().onTakePhotoByAlbum();
            }
            this.fragment.dismiss();
        }
    }
}
