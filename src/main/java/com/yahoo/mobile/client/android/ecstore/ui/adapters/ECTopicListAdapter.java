/*
 * Loads the topic list for one module with a single query into an inner data adapter.
 * loadMoreItems fetches and parses the reply into the topics field. onMoreItemsLoaded then sorts
 * those topics, appends them to the inner adapter and reports their count to a weakly held
 * listener. Loading continues only while topics is null, so the first parsed reply ends paging.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.net.Uri;

import com.yahoo.mobile.client.android.ecstore.models.ECTopics;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;

import java.lang.ref.WeakReference;

public class ECTopicListAdapter extends EndlessAdapter {

    private ECTopics topics;
    private String moduleId;
    
    public WeakReference<ECTopicListAdapter$TopicListAdapterListener> listener;
    
    private final TopicListDataAdapter topicDataAdapter;

    public ECTopicListAdapter(String moduleId) {
        super(new TopicListDataAdapter());
        topicDataAdapter = (TopicListDataAdapter) dataAdapter;
        this.moduleId = moduleId;
    }
    
    /**
     * Always returns true; a null reply just leaves topics null.
     */
    @Override
    protected final boolean loadMoreItems() {
        ECStoreClient client = ECStoreClient.getInstance();
        String moduleId = this.moduleId;

        StringBuilder sb = new StringBuilder();
        sb.append(" where module_id=\"").append(moduleId).append("\"");

        String json = client.queryBase(ECStoreClient.topicListQuery + Uri.encode(sb.toString()));

        topics = (json == null) ? null : ECTopics.parse(json);
        return true;
    }

    @Override
    protected final void onMoreItemsLoaded() {
        // Empty or missing fields add nothing, but the listener is still told, with a count of 0.
        if (topics != null && topics.fields != null && !topics.fields.isEmpty()) {
            topics.sort();
            topicDataAdapter.topics.addAll(topics.fields);
            topicDataAdapter.notifyDataSetChanged();
            notifyDataSetChanged();
        }
        
        if (listener != null) {
            final int count;
            ECTopicListAdapter$TopicListAdapterListener listener = this.listener.get();
            if (topics == null || topics.fields == null) {
                count = 0;
            } else {
                count = topics.fields.size();
            }
            if (listener != null) {
                listener.onDataReady(count);
            }
        }
    }

    /**
     * Once any reply has parsed, no further loads are requested.
     */
    @Override
    protected final boolean hasMoreItems() {
        return topics == null;
    }
}
