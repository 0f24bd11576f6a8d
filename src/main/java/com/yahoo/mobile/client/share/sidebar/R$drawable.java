package com.yahoo.mobile.client.share.sidebar;

/**
 * Drawable resources of the sidebar, as the app's generated R numbers them.
 */
public final class R$drawable {
    public static final int sidebar_icon_placeholder = com.yahoo.mobile.client.android.ecstore.R.drawable.sidebar_icon_placeholder;
}
