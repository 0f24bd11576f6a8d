package com.yahoo.mobile.client.share.sidebar;

import android.os.Bundle;

/**
 * The identity row at the top of the menu: the signed-in account's name, email and picture, or
 * the sign-in prompt.
 */
public class SidebarIdentity extends SidebarMenuItem {

    public boolean signedIn;

    public SidebarIdentity(SidebarNode parent) {
        super(parent);
    }

    public void saveState(Bundle outState) {
        outState.putBoolean("identity_signedIn", signedIn);
        outState.putString("identity_title", title);
        outState.putString("identity_subtitle", subtitle);
        outState.putInt("identity_icon", getIconResId());
    }

    public void restoreState(Bundle savedState) {
        signedIn = savedState.getBoolean("identity_signedIn");
        title = savedState.getString("identity_title");
        subtitle = savedState.getString("identity_subtitle");
        setIconIndex(savedState.getInt("identity_icon", -1));
    }
}
