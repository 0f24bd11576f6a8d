package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.content.DialogInterface;

/**
 * OK button of the preload dialog; pressing it only dismisses the dialog.
 */
class ECECouponsFragment$1 implements DialogInterface.OnClickListener
{
    final ECECouponsFragment fragment;

    ECECouponsFragment$1(ECECouponsFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
