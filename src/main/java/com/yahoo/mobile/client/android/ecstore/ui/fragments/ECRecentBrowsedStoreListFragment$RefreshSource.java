/*
 * Records what started the current store-list load.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

enum ECRecentBrowsedStoreListFragment$RefreshSource {
    REFRESH_NONE,
    REFRESH_PULL_DOWN,
    REFRESH_CACHE_DIRTY;
}
