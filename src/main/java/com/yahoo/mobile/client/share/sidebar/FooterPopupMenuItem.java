package com.yahoo.mobile.client.share.sidebar;

/**
 * An entry of the footer's popup.
 */
public class FooterPopupMenuItem {
    public int id;
    public String title;
}
