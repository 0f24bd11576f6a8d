/*
 * Callback the cart delete dialog uses to report a confirmed deletion by list position.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

public interface ECCartDeleteDialogFragment$OnCartDeleteListener {
    void onCartDelete(int position);
}
