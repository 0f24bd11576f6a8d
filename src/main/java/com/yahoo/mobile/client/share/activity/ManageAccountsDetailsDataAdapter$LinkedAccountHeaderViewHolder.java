/*
 * Shows the section title row above the mailbox or the social linked accounts; the adapter picks
 * the title by comparing the bound position with its header positions.
 */
package com.yahoo.mobile.client.share.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.libs.account.R$id;

class ManageAccountsDetailsDataAdapter$LinkedAccountHeaderViewHolder extends RecyclerView.ViewHolder {
    private final TextView headerText;

    public ManageAccountsDetailsDataAdapter$LinkedAccountHeaderViewHolder(View view) {
        super(view);
        this.headerText = (TextView) view.findViewById(R$id.linked_account_header);
    }

    /**
     * Takes a string resource id, which TextView.setText(int) resolves.
     */
    public final void setHeaderText(int i) {
        this.headerText.setText(i);
    }
}
