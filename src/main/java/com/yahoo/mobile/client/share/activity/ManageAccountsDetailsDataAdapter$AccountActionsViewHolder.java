/*
 * Holds the top row of the account details list: the account key text, a sign-in button, a remove
 * link and a progress image whose drawable the adapter starts and stops. The holder is the click
 * listener for all three clickable views. onClick routes each tap by view id to the matching
 * callback method, so the views themselves carry no data.
 */
package com.yahoo.mobile.client.share.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.libs.account.R$id;
import com.yahoo.mobile.client.share.activity.ui.FujiProgressDrawable;

class ManageAccountsDetailsDataAdapter$AccountActionsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final TextView accountKeyText;
    private final ManageAccountsDetailsDataAdapter$OnItemClickedCallback callback;
    final FujiProgressDrawable progressDrawable;
    final ImageView progressImage;
    private final TextView removeLinkText;
    final Button signInButton;

    public ManageAccountsDetailsDataAdapter$AccountActionsViewHolder(View view, ManageAccountsDetailsDataAdapter$OnItemClickedCallback onItemClickedCallback) {
        super(view);
        this.callback = onItemClickedCallback;
        this.accountKeyText = (TextView) view.findViewById(R$id.yahoo_account_txt_account_key);
        this.signInButton = (Button) view.findViewById(R$id.yahoo_account_btn_signin);
        this.removeLinkText = (TextView) view.findViewById(R$id.account_remove_link);
        // The drawable is built from the row's own context and view and then installed into
        // progressImage. Both stay package-visible so the adapter can toggle visibility and start
        // or stop the animation on each rebind.
        this.progressDrawable = new FujiProgressDrawable(view.getContext(), view);
        this.progressImage = (ImageView) view.findViewById(R$id.yahoo_account_linked_account_fuji_progress_drawable);
        this.progressImage.setImageDrawable(this.progressDrawable);
        this.accountKeyText.setOnClickListener(this);
        this.signInButton.setOnClickListener(this);
        this.removeLinkText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the three views registered in the constructor reach here, and an id matching none
        // of the branches is ignored.
        int id = view.getId();
        if (id == R$id.account_remove_link) {
            this.callback.signOutClicked();
        } else if (id == R$id.yahoo_account_btn_signin) {
            this.callback.useThisAccountClicked();
        } else if (id == R$id.yahoo_account_txt_account_key) {
            this.callback.accountKeyClicked();
        }
    }
}
