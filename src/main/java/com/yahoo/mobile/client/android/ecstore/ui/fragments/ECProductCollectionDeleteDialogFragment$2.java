package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.content.DialogInterface;

/**
 * Yes handler. It forwards the stored position only when a live listener is still referenced.
 */
class ECProductCollectionDeleteDialogFragment$2 implements DialogInterface.OnClickListener {
   final ECProductCollectionDeleteDialogFragment fragment;


   ECProductCollectionDeleteDialogFragment$2(ECProductCollectionDeleteDialogFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      if(this.fragment.mOnProductDeleteListenerRef != null) {
         ECProductCollectionDeleteDialogFragment$OnProductDeleteListener listener = this.fragment.mOnProductDeleteListenerRef.get();
         if(listener != null) {
            listener.onProductDelete(this.fragment.mPosition);
         }
      }

   }
}
