package com.yahoo.mobile.client.share.sidebar;

/**
 * Told of taps on the footer popup's own entries (not terms or privacy).
 */
public interface OnFooterClickListener {

    void onFooterItemClick(FooterPopupMenuItem item);
}
