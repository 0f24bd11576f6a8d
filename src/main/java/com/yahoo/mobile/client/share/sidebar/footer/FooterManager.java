/*
 * Holds the state a footer button listener shares with its dialog: the context and sidebar menu it
 * reads, the lazily built item list and dialog it caches, and the listeners that the dialog rows
 * dispatch to.
 */
package com.yahoo.mobile.client.share.sidebar.footer;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.yahoo.mobile.client.share.sidebar.FooterPopupMenuItem;
import com.yahoo.mobile.client.share.sidebar.OnFooterClickListener;
import com.yahoo.mobile.client.share.sidebar.OnMenuItemClickListener;
import com.yahoo.mobile.client.share.sidebar.SidebarMenu;

import java.util.List;

public class FooterManager {
    public Dialog dialog;
    public View footerView;
    public final Context context;
    /**
     * Null until the first footer button click builds it.
     */
    List<FooterPopupMenuItem> menuItems;
    OnMenuItemClickListener menuItemClickListener;
    public OnFooterClickListener footerClickListener;

    public final LayoutInflater inflater;

    public final SidebarMenu sidebarMenu;

    public FooterManager(Context context, LayoutInflater layoutInflater, SidebarMenu sidebar) {
        this.context = context;
        this.sidebarMenu = sidebar;
        this.inflater = layoutInflater;
    }

    /**
     * Sets new menu item click listener
     */
    public final void setMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
        // A listener that does not implement OnFooterClickListener leaves any earlier
        // footerClickListener in place, so custom footer rows keep going to it.
        if (listener instanceof OnFooterClickListener) {
            footerClickListener = (OnFooterClickListener) listener;
        }
    }
}
