/*
 * Shows the adapter's topics as a single row in the discovery list. getView inflates
 * discovery_list_topic and attaches a DiscoveryTopicViewHolder on first use, then binds the
 * adapter's current mTopics on every call.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.stream.framework.StreamData;

public class DiscoveryListAdapter$DiscoveryTopicRow extends DiscoveryListAdapter$StreamRow {
    final DiscoveryListAdapter adapter;

    public DiscoveryListAdapter$DiscoveryTopicRow(DiscoveryListAdapter discoveryListAdapter, StreamData streamData) {
        super(discoveryListAdapter, streamData);
        this.adapter = discoveryListAdapter;
    }

    @Override
    public final int getViewType() {
        return DiscoveryListAdapter$DiscoveryViewType.TOPIC_ROW_TYPE.ordinal();
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        DiscoveryListAdapter$DiscoveryTopicRow$DiscoveryTopicViewHolder topicViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.discovery_list_topic, parent, false);
            topicViewHolder = new DiscoveryListAdapter$DiscoveryTopicRow$DiscoveryTopicViewHolder(this, convertView);
            convertView.setTag(topicViewHolder);
        }
        else {
            // A non-null convertView is assumed to carry a topic holder; this depends on the list
            // returning only views of TOPIC_ROW_TYPE to this row.
            topicViewHolder = (DiscoveryListAdapter$DiscoveryTopicRow$DiscoveryTopicViewHolder) convertView.getTag();
        }
        // Binding on every call lets changes to mTopics appear whenever the row is redrawn.
        topicViewHolder.layout.setData(this.adapter.mTopics);
        return convertView;
    }
}
