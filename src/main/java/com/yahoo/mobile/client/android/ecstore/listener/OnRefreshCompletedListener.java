/*
 * Callback with no arguments, for implementers that react when notified that a refresh has
 * completed.
 */
package com.yahoo.mobile.client.android.ecstore.listener;

public interface OnRefreshCompletedListener {
    void onRefreshCompleted();
}
