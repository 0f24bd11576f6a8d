package com.yahoo.mobile.client.share.sidebar;

/**
 * Told of taps on the menu's items, its identity row and the footer's terms and privacy.
 */
public interface OnMenuItemClickListener {

    void onMenuItemClick(SidebarMenuItem item);

    void onIdentityClick();

    void onTermsClicked();

    void onPrivacyClicked();
}
