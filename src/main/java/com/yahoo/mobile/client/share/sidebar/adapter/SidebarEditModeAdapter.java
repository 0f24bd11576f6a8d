package com.yahoo.mobile.client.share.sidebar.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.yahoo.mobile.client.share.sidebar.SidebarMenuItem;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuSection;

/**
 * The items of a section, one row each, in the edit mode list; it shows the section's items as
 * they are now, moves and removals included.
 */
public class SidebarEditModeAdapter extends SubItemsDialogAdapter {

    public SidebarEditModeAdapter(Context context, LayoutInflater inflater, SidebarMenuSection section) {
        super(context, section.items);
    }

    public SidebarMenuItem getMenuItem(int position) {
        return (SidebarMenuItem) getItem(position);
    }
}
