/*
 * Fills a topics grid from an adapter that setData refills. It forwards taps to one listener: a
 * grid item reports its topic, and the "more" row reports a group click. The grid and adapter
 * exist only after inflation finishes, so setData must not be called before onFinishInflate.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECTopic;
import com.yahoo.mobile.client.android.ecstore.models.ECTopics;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ECDiscoveryListTopicAdapter;

/** The discovery feed's topics card: the topics' thumbnails, and a row that opens all topics. */
public class DiscoveryListTopicLayout extends LinearLayout implements AdapterView.OnItemClickListener, View.OnClickListener {
    private ECGridView gridView;
    private ECDiscoveryListTopicAdapter adapter;
    private DiscoveryListTopicLayout$OnTopicLayoutEventListener listener;

    public DiscoveryListTopicLayout(Context context) {
        super(context);
    }

    public DiscoveryListTopicLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        gridView = (ECGridView) findViewById(R.id.discovery_topic_grid);
        // Shows every topic at full height, because the card sits inside the scrolling feed rather
        // than scrolling on its own.
        gridView.setDispalyAllItems(true);
        adapter = new ECDiscoveryListTopicAdapter(getContext());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        // Only the "more" row has this class as its click listener, so every onClick call comes
        // from that row.
        findViewById(R.id.discovery_topic_more).setOnClickListener(this);
    }

    public void setTopicLayoutEventClickListener(DiscoveryListTopicLayout$OnTopicLayoutEventListener listener) {
        this.listener = listener;
    }

    /** Shows the topics in their order. */
    public void setData(ECTopics topics) {
        // Cleared first so old topics never linger; null topics or a null field list leave the
        // grid empty.
        adapter.clear();
        if (topics != null && topics.fields != null) {
            adapter.addAll(topics.fields);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            // The position indexes the adapter, so the topic reported is the one at that index in
            // the list from the last setData call.
            listener.onTopicClick(adapter.getItem(position));
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onTopicGroupClick();
        }
    }
}
