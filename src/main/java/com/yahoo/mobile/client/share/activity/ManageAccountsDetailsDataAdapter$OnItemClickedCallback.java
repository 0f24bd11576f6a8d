/*
 * Callbacks a details list raises when the user taps sign out, use this account, the key entry, or
 * unlink on a linked account.
 */
package com.yahoo.mobile.client.share.activity;

import com.yahoo.mobile.client.share.account.model.LinkedAccount;

/**
 * Clicks in an account's details list.
 */
public interface ManageAccountsDetailsDataAdapter$OnItemClickedCallback {
    public void signOutClicked();

    public void useThisAccountClicked();

    public void accountKeyClicked();

    public void unlinkAccountClicked(LinkedAccount linkedAccount);
}
