/*
 * Holds the horizontal also-viewed strip of a row; the adapter registers itself on it for item
 * clicks and scroll changes when the row is first inflated.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.View;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoreViewAlsoViewLinearLayout;

class ViewAlsoViewViewHolder {
    StoreViewAlsoViewLinearLayout alsoViewLayout;

    public ViewAlsoViewViewHolder(final View container) {
        alsoViewLayout = (StoreViewAlsoViewLinearLayout) container.findViewById(R.id.view_also_view_layout);
    }
}
