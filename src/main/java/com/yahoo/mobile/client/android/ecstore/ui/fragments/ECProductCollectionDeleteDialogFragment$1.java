package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.content.DialogInterface;

/**
 * The No button does nothing extra. Closing the dialog is left to AlertDialog.
 */
class ECProductCollectionDeleteDialogFragment$1 implements DialogInterface.OnClickListener {
   final ECProductCollectionDeleteDialogFragment fragment;


   ECProductCollectionDeleteDialogFragment$1(ECProductCollectionDeleteDialogFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {}
}
