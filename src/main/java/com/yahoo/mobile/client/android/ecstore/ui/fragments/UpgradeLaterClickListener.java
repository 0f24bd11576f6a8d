/*
 * Later button of ECAppUpgradeDialogFragment. It reports a dismissal, carrying the fragment's
 * force flag, to its listener when one is still reachable.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.content.DialogInterface;

class UpgradeLaterClickListener implements DialogInterface.OnClickListener
{
    final ECAppUpgradeDialogFragment fragment;

    UpgradeLaterClickListener(ECAppUpgradeDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        if (fragment.mOnAppUpgradeDialogListenerRef != null)
        {
            ECAppUpgradeDialogFragment$OnAppUpgradeDialogListener listener = fragment.mOnAppUpgradeDialogListenerRef.get();

            if (listener != null)
            {
                // onCancel uses the same callback, so both ways of declining look the same to the
                // listener.
                listener.onUpgradeDismissed(fragment.mIsForceUpgrade);
            }
        }
    }
}
