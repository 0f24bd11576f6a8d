package com.yahoo.mobile.client.share.sidebar;

/**
 * Told of long presses on the menu's rows.
 */
public interface OnMenuItemLongClickListener {

    void onMenuItemLongClick(SidebarNode node);
}
