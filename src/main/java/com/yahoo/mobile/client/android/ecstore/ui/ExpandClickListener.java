/*
 * Click handler for an ExpandableTextView: it flips the collapsed flag and redraws, so each click
 * switches between the trimmed and full text.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.view.View;

final class ExpandClickListener implements View.OnClickListener {
    final ExpandableTextView owner;

    ExpandClickListener(ExpandableTextView view) {
        owner = view;
    }

    @Override
    public void onClick(View v) {
        owner.collapsed = !owner.collapsed;
        owner.updateDisplay();
    }
}
