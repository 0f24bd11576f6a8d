package com.yahoo.mobile.client.share.sidebar;

/**
 * The header row of a section; SidebarMenu.getNodeAt gives it the section's title and id.
 */
public class SidebarMenuSectionHeader extends SidebarNode {

    public final SidebarMenuSection section;
    public String title;
    public int id;
    /** The layout to inflate; -1 for the default header layout. */
    public int layoutId = -1;
    /** A tap on the header reaches the list (a collapsible section toggles on it). */
    public boolean selectable = true;

    public SidebarMenuSectionHeader(SidebarMenuSection section) {
        super(section);
        this.section = section;
    }
}
