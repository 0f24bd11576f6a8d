package com.yahoo.mobile.client.share.sidebar;

/**
 * Told of taps on a section header's edit button.
 */
public interface OnSectionEditListener {

    void onSectionEdit(SidebarMenuSection section);
}
