/*
 * Upgrade button of ECAppUpgradeDialogFragment. It reports confirmation to the fragment's listener
 * and does nothing if none was set or it has been collected.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.content.DialogInterface;

class UpgradeConfirmClickListener implements DialogInterface.OnClickListener
{
    final ECAppUpgradeDialogFragment fragment;

    UpgradeConfirmClickListener(ECAppUpgradeDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        // The listener is read through the fragment at click time, so one set after the dialog was
        // built is still used.
        if (fragment.mOnAppUpgradeDialogListenerRef != null)
        {
            ECAppUpgradeDialogFragment$OnAppUpgradeDialogListener listener = fragment.mOnAppUpgradeDialogListenerRef.get();

            if (listener != null)
            {
                listener.onUpgradeConfirmed();
            }
        }
    }
}
