package com.yahoo.mobile.client.android.ecstore.ui;

/** A choice of a product card's options popup. */
public enum ECDiscoveryProductOptionPopupWindow$ProductOption {
    FAVORITE,
    UNLIKE,
    SHARE
}
