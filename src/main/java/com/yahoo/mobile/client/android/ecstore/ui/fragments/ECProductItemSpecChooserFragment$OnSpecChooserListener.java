/*
 * Receives the spec chooser's result: the product details on cancel, or the details and the chosen
 * spec id (0 when no spec matches) on confirm.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails;

public interface ECProductItemSpecChooserFragment$OnSpecChooserListener {
    public abstract void onSpecChooserCancel(ECProductDetails productDetails);

    public abstract void onSpecChooserOK(ECProductDetails productDetails, int chosenSpecId);
}
