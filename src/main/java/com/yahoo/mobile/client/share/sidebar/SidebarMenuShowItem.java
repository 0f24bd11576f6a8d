package com.yahoo.mobile.client.share.sidebar;

import java.util.ArrayList;
import java.util.List;

/**
 * The "show more" / "show less" row of a section; moreItems are the items it shows and hides.
 */
public class SidebarMenuShowItem extends SidebarMenuItem {

    public final List<SidebarMenuItem> moreItems = new ArrayList<SidebarMenuItem>();

    public SidebarMenuShowItem(SidebarNode parent) {
        super(parent);
        resetToShowMore();
    }

    public final void resetToShowMore() {
        setItemId(R$id.sidebar_item_show_more);
        key = "show_more";
    }
}
