/*
 * Records what started the current cart list load: nothing, a pull-down, or a cache change.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

enum ECCartListFragment$RefreshSource {REFRESH_NONE, REFRESH_PULL_DOWN, REFRESH_CACHE_DIRTY};
