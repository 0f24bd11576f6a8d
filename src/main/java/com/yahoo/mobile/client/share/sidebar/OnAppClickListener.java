package com.yahoo.mobile.client.share.sidebar;

/**
 * Told of taps on an app of the apps section, instead of the sidebar launching it.
 */
public interface OnAppClickListener {

    void onAppClick(AppInfo app);
}
