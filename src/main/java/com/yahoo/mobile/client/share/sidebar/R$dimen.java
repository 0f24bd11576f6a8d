package com.yahoo.mobile.client.share.sidebar;

/**
 * Dimen resources of the sidebar, as the app's generated R numbers them.
 */
public final class R$dimen {
    public static final int SidebarLayout_DefaultMenuItemHeight = com.yahoo.mobile.client.android.ecstore.R.dimen.SidebarLayout_DefaultMenuItemHeight;
}
