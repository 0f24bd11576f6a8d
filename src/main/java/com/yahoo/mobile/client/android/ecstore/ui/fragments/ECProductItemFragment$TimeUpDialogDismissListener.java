/*
 * When the surprise-deals time-up dialog is dismissed, pops the parent tab container's fragment
 * stack immediately.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.content.DialogInterface;

class ECProductItemFragment$TimeUpDialogDismissListener
    implements android.content.DialogInterface.OnDismissListener
{
    final ECProductItemFragment fragment;
    final ECSurpriseDealsNotificationDialogFragment dialogFragment;

    ECProductItemFragment$TimeUpDialogDismissListener(ECProductItemFragment ecproductitemfragment, ECSurpriseDealsNotificationDialogFragment ecsurprisedealsnotificationdialogfragment)
    {
        super();
        fragment = ecproductitemfragment;
        dialogFragment = ecsurprisedealsnotificationdialogfragment;
    }

    public void onDismiss(DialogInterface dialoginterface)
    {
        ((ECBaseTabContainerFragment)fragment.getParentFragment()).popFragmentImediate();
        // Clearing the listener afterwards keeps a later dismissal of the same dialog from popping
        // another fragment.
        dialogFragment.setOnDismissListener(null);
    }
}
