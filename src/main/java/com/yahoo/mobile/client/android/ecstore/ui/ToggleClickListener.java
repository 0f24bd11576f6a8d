/*
 * Click handler for an ExpandableItem title. It copies the detail's current visibility into
 * expanded, then flips it. A visible detail is hidden and the title turns selected and green. A
 * gone or invisible detail is shown and the title turns unselected and grey.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.view.View;

import com.yahoo.mobile.client.android.ecstore.R;

final class ToggleClickListener implements View.OnClickListener {
    final ExpandableItem owner;

    ToggleClickListener(ExpandableItem item) {
        owner = item;
    }

    @Override
    public void onClick(View v) {
        owner.expanded = owner.detailView.getVisibility() == View.VISIBLE;
        if (owner.expanded) {
            owner.titleButton.setSelected(true);
            owner.titleButton
                    .setTextColor(owner.context.getResources().getColor(R.color.ecstore_green));
            owner.detailView.setVisibility(View.GONE);
        } else {
            owner.titleButton.setSelected(false);
            owner.titleButton.setTextColor(owner.context.getResources()
                    .getColor(R.color.ecstore_grey));
            owner.detailView.setVisibility(View.VISIBLE);
        }
    }
}
