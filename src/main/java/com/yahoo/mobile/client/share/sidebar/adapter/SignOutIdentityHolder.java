package com.yahoo.mobile.client.share.sidebar.adapter;

import android.graphics.drawable.Drawable;

/**
 * The identity popup's row that signs the active account out.
 */
public class SignOutIdentityHolder extends IdentityHolder {

    public SignOutIdentityHolder(String title, Drawable icon) {
        super(title, null);
        this.icon = icon;
    }
}
