package com.yahoo.mobile.client.share.sidebar;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

/**
 * A drawer layout that holds the sidebar menu as a drawer over the screen's content.
 */
public class SidebarDrawerLayout extends DrawerLayout implements SidebarInterface {

    public SidebarDrawerLayout(Context context) {
        super(context);
    }

    public SidebarDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SidebarDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void closeSidebar(int gravity) {
        closeDrawer(gravity);
    }
}
