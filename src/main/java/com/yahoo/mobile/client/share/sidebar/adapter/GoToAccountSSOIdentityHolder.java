package com.yahoo.mobile.client.share.sidebar.adapter;

import android.graphics.drawable.Drawable;

/**
 * The identity popup's row that opens the account SDK's sign-in, where another account is added
 * or chosen.
 */
public class GoToAccountSSOIdentityHolder extends IdentityHolder {

    public GoToAccountSSOIdentityHolder(String title, Drawable icon) {
        super(title, null);
        this.icon = icon;
    }
}
