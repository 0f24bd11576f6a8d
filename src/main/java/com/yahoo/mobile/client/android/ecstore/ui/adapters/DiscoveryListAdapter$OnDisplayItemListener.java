/*
 * Callback with one method, onDisplayItem, taking no arguments.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

public interface DiscoveryListAdapter$OnDisplayItemListener {
    void onDisplayItem();
}
