package com.yahoo.mobile.client.android.ecstore;

/** The main tabs; the ordinal is the tab position. */
public enum ECConstants$ECStoreTab {
    DISCOVERY_STREAM, MAIN_CATEGORY, FAVORITE_STORE, SHOPPING_CART, MY_ACCOUNT
}
