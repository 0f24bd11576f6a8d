package com.yahoo.mobile.client.share.sidebar.gui;

import com.yahoo.mobile.client.share.sidebar.SidebarMenu;

/**
 * A part of the sidebar that shows a menu.
 */
public interface SidebarComponent {

    SidebarMenu getMenu();

    /**
     * Told when the rows that "show more" or an item's expansion adds or removes are in place.
     */
    interface SubMenuItemsLoadedListener {
        void onSubMenuItemsLoaded();
    }
}
