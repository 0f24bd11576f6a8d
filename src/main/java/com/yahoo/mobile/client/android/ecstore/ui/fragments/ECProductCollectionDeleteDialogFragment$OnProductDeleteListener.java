/*
 * Callback invoked with the list position the user confirmed for deletion.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

public interface ECProductCollectionDeleteDialogFragment$OnProductDeleteListener {
   void onProductDelete(int position);
}
