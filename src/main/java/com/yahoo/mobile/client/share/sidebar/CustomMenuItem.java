package com.yahoo.mobile.client.share.sidebar;

/**
 * A menu item whose view a registered {@link MenuItemAdapter} makes.
 */
public class CustomMenuItem extends SidebarMenuItem {

    public CustomMenuItem(SidebarNode parent) {
        super(parent);
    }
}
