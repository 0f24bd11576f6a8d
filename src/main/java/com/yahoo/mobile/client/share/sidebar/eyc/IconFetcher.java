package com.yahoo.mobile.client.share.sidebar.eyc;

import com.yahoo.mobile.client.share.sidebar.SidebarMenuItem;

import java.util.List;

/**
 * Fetches the icons of menu items from their logo URLs.
 */
interface IconFetcher {

    void fetchIcons(List<SidebarMenuItem> items);
}
