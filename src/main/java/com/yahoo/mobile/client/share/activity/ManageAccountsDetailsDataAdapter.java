/*
 * Feeds a RecyclerView with an account details screen: row 0 holds the account actions, followed
 * by an optional mailbox section and an optional social section, each a header row and then its
 * linked accounts. getItemCount sizes the list from linkedAccountsHolder's group counts.
 * getItemViewType picks the row kind from the two header positions. onBindViewHolder maps a
 * position back to a group and an index in the holder. The header position fields and
 * linkedAccountsHolder are package-visible and must agree, since counting and binding read them
 * independently.
 */
package com.yahoo.mobile.client.share.activity;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.libs.account.R$layout;
import com.yahoo.mobile.client.android.libs.account.R$string;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.account.model.LinkedAccount;
import com.yahoo.mobile.client.share.account.model.LinkedAccountsHolder;

/**
 * Data adapter for Account Details recycler view
 */
public class ManageAccountsDetailsDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private IAccount account;
    private ManageAccountsDetailsDataAdapter$OnItemClickedCallback callback;
    /**
     * Read only when row 0 is bound, so a change shows only after position 0 is rebound.
     */
    boolean inProgress;
    LinkedAccountsHolder linkedAccountsHolder;
    /**
     * -1 means the section has no header row; adapter positions are never negative, so -1 never
     * matches a position in getItemViewType or onBindViewHolder.
     */
    int mailboxHeaderPosition = -1;
    int socialHeaderPosition = -1;

    public ManageAccountsDetailsDataAdapter(IAccount account, ManageAccountsDetailsDataAdapter$OnItemClickedCallback callback) {
        this.account = account;
        this.callback = callback;
        linkedAccountsHolder = new LinkedAccountsHolder();
        inProgress = false;
    }

    @Override
    // 0 -> account actions, 1 -> linked account header, 2 -> linked account
    public final int getItemViewType(int position) {
        // Position 0 is tested first, so it stays the actions row even if a header position equals
        // 0.
        if (position == 0) {
            return 0;
        } else if (position == mailboxHeaderPosition || position == socialHeaderPosition) {
            return 1;
        }
        // Any other position is treated as a linked account row, whatever the holder contains.
        return 2;
    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case 0:
                return new ManageAccountsDetailsDataAdapter$AccountActionsViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R$layout.manage_accounts_account_actions, viewGroup, false), callback);
            case 1:
                return new ManageAccountsDetailsDataAdapter$LinkedAccountHeaderViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R$layout.manage_accounts_linked_account_header, viewGroup, false));
            case 2:
                return new ManageAccountsDetailsDataAdapter$LinkedAccountViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R$layout.manage_accounts_linked_account_item, viewGroup, false), callback);
            default:
                // Reached only for view types other than 0, 1 and 2, which getItemViewType never
                // returns.
                throw new IllegalArgumentException("Invalid View Type");
        }
    }


    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder.getItemViewType() == 0) {
            ManageAccountsDetailsDataAdapter$AccountActionsViewHolder accountActionsViewHolder = (ManageAccountsDetailsDataAdapter$AccountActionsViewHolder) viewHolder;
            // The spinner animation is started or stopped together with the visibility so it never
            // runs while hidden.
            if (inProgress) {
                accountActionsViewHolder.progressImage.setVisibility(View.VISIBLE);
                accountActionsViewHolder.progressDrawable.start();
            } else {
                accountActionsViewHolder.progressImage.setVisibility(View.GONE);
                accountActionsViewHolder.progressDrawable.stop();
            }
            // bind data
            if (account.isLoggedIn()) {
                accountActionsViewHolder.signInButton.setVisibility(View.GONE);
                accountActionsViewHolder.accountKeyText.setVisibility(View.VISIBLE);
            } else {
                accountActionsViewHolder.signInButton.setVisibility(View.VISIBLE);
                accountActionsViewHolder.accountKeyText.setVisibility(View.GONE);
            }
        } else if (viewHolder.getItemViewType() == 1) {
            // bind data
            if (position == mailboxHeaderPosition) {
                ((ManageAccountsDetailsDataAdapter$LinkedAccountHeaderViewHolder) viewHolder).setHeaderText(R$string.account_linked_accounts_mailbox_header);
            } else if (position == socialHeaderPosition) {
                ((ManageAccountsDetailsDataAdapter$LinkedAccountHeaderViewHolder) viewHolder).setHeaderText(R$string.account_linked_accounts_social_header);
            }
        } else if (viewHolder.getItemViewType() == 2) {
            // bind data
            if (position > mailboxHeaderPosition && (socialHeaderPosition < 0 || position < socialHeaderPosition)) {
                // Rows after the mailbox header and before the social header, or with no social
                // header, are mailbox accounts. The header takes one slot, hence the -1 below.
                // Example: mailbox header 1, social header 4, position 3 gives offset 2 and index
                // 1 in group 0.
                int offset = position - mailboxHeaderPosition;
                // 0 -> mailbox accounts
                LinkedAccount mailboxAccount = linkedAccountsHolder.getAccount(offset + -1, 0);
                ((ManageAccountsDetailsDataAdapter$LinkedAccountViewHolder) viewHolder).bind(mailboxAccount);
            } else {
                // Example: social header 4, position 5 gives offset 1 and index 0 in group 1. With
                // no mailbox section (header -1) and social header 1, position 2 fails the first
                // test because 2 < 1 is false, so it lands here as index 0.
                int offset = position - socialHeaderPosition;
                // 1 -> social accounts
                LinkedAccount socialAccount = linkedAccountsHolder.getAccount(offset + -1, 1);
                ((ManageAccountsDetailsDataAdapter$LinkedAccountViewHolder) viewHolder).bind(socialAccount);
            }
        }
    }


    @Override
    public final int getItemCount() {
        int socialRows = 0;
        int count = 0;
        // Group 0 is the mailbox accounts and group 1 the social accounts, the same group numbers
        // onBindViewHolder passes to getAccount.
        int mailboxCount = linkedAccountsHolder.getCount(0);
        if (mailboxCount > 0) {
            // A non-empty section adds its accounts plus one header row, and an empty one adds
            // nothing. Example: 2 mailbox and 3 social accounts give 3 + 4 + 1 = 8 rows.
            count = mailboxCount + 1 + 0;
        }
        int socialCount = linkedAccountsHolder.getCount(1);
        if (socialCount > 0) {
            socialRows = socialCount + 1;
        }
        count += socialRows;
        // The added 1 is the account actions row, so the list has at least one row even with no
        // linked accounts.
        return count + 1;
    }

    public final void stopProgress() {
        inProgress = false;
        // Only row 0 is rebound, which hides progressImage and stops the drawable; the other rows
        // are not touched.
        notifyItemChanged(0);
    }
}
