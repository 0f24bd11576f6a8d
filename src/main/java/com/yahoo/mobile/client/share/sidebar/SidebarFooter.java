package com.yahoo.mobile.client.share.sidebar;

import java.util.ArrayList;
import java.util.List;

/**
 * The footer below the menu: its logo and the entries its popup lists after terms and privacy.
 */
public class SidebarFooter extends SidebarNode {

    public final List<FooterPopupMenuItem> items = new ArrayList<FooterPopupMenuItem>();
    /** -1 keeps the layout's logo. */
    public int logoResId = -1;

    public SidebarFooter(SidebarNode parent) {
        super(parent);
    }
}
