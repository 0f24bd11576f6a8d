package com.yahoo.mobile.client.share.sidebar.eyc;

import android.content.Context;

import com.yahoo.mobile.client.share.sidebar.SidebarMenu;

/**
 * What shows the menu that the EYC results are merged into.
 */
public interface SidebarMenuDisplay {

    SidebarMenu getMenu();

    Context getThemedContext();

    /** The menu's content changed: show it again. */
    void notifyMenuChanged();
}
