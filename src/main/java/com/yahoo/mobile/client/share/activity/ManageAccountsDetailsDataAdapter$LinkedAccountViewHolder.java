/*
 * Shows one linked account row with its name and an unlink icon. The adapter calls bind on every
 * rebind, which stores the account in the holder. A tap on the icon then reports that stored
 * account through the callback, so a recycled holder reports whatever was bound last.
 */
package com.yahoo.mobile.client.share.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.libs.account.R$id;
import com.yahoo.mobile.client.share.account.model.LinkedAccount;

class ManageAccountsDetailsDataAdapter$LinkedAccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final ManageAccountsDetailsDataAdapter$OnItemClickedCallback callback;
    private LinkedAccount linkedAccount;
    private final TextView nameText;
    private final ImageView unlinkIcon;

    public ManageAccountsDetailsDataAdapter$LinkedAccountViewHolder(View view, ManageAccountsDetailsDataAdapter$OnItemClickedCallback onItemClickedCallback) {
        super(view);
        this.callback = onItemClickedCallback;
        this.nameText = (TextView) view.findViewById(R$id.yahoo_account_linked_account_name);
        this.unlinkIcon = (ImageView) view.findViewById(R$id.yahoo_account_linked_account_unlink_icon);
        this.unlinkIcon.setOnClickListener(this);
    }

    /**
     * The name is read straight from the model, so a null argument throws here. The icon's tag
     * also carries the account for any code that reads it from the view.
     */
    public final void bind(LinkedAccount linkedAccount) {
        this.linkedAccount = linkedAccount;
        this.nameText.setText(linkedAccount.name);
        this.unlinkIcon.setTag(linkedAccount);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R$id.yahoo_account_linked_account_unlink_icon) {
            this.callback.unlinkAccountClicked(this.linkedAccount);
        }
    }
}
