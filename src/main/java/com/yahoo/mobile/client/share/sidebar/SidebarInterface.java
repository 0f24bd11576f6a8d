package com.yahoo.mobile.client.share.sidebar;

/**
 * The layout that holds the sidebar, which the sidebar asks to close itself.
 */
public interface SidebarInterface {

    /** Closes the sidebar on the given side (a Gravity value). */
    void closeSidebar(int gravity);
}
