package com.yahoo.mobile.client.share.sidebar;

import android.view.View;

/**
 * Told of taps on an item's accessory view.
 */
public interface OnMenuItemAccessoryClickListener {

    void onAccessoryClick(SidebarMenuItem item, View anchor);
}
