/*
 * Caches the radio button of a sort row so a recycled row can be relabelled without another view
 * lookup.
 */
package com.yahoo.mobile.client.android.ecstore.ui.productfilter;

import android.view.View;
import android.widget.RadioButton;

class ProductListFilterDialogFragment$RadioButtonArrayAdapter$ViewHolder {
    public RadioButton radioButton;

    public ProductListFilterDialogFragment$RadioButtonArrayAdapter$ViewHolder(View view) {
        radioButton = (RadioButton) view.findViewById(android.R.id.text1);
    }
}
