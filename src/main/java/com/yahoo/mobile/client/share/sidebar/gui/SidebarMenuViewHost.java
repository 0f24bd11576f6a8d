package com.yahoo.mobile.client.share.sidebar.gui;

import com.yahoo.android.sharing.ShareTarget;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuItem;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuSection;

/**
 * Interface that delegates to the class that is hosting the {@link SidebarMenuView}
 */
public interface SidebarMenuViewHost {
    /**
     * Each call passes the menu item, section or share target that the requested dialog is about.
     */
    void showMoreSitesDialog(SidebarMenuItem sidebarItem);

    void showEditModeDialog(SidebarMenuSection section);

    void showShareThisAppDialog(ShareTarget target);
}
