/*
 * Told how many topics the latest load returned, or 0 when none were parsed.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

public interface ECTopicListAdapter$TopicListAdapterListener {
    public void onDataReady(int totalItem);
}
