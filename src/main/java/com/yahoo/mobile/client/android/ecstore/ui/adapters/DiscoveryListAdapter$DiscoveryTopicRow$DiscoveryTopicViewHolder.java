/*
 * Connects a topic row's DiscoveryListTopicLayout to navigation. The constructor finds the layout
 * and registers itself for its events. A topic tap opens that topic's page, and a topic group tap
 * opens the topic group page; both are pushed onto the store activity with fade animations.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.View;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECTopic;
import com.yahoo.mobile.client.android.ecstore.ui.DiscoveryListTopicLayout;
import com.yahoo.mobile.client.android.ecstore.ui.DiscoveryListTopicLayout$OnTopicLayoutEventListener;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECTopicGroupFragment;
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECTopicPageFragment;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;

class DiscoveryListAdapter$DiscoveryTopicRow$DiscoveryTopicViewHolder implements DiscoveryListTopicLayout$OnTopicLayoutEventListener {
    final DiscoveryListAdapter$DiscoveryTopicRow row;
    
    DiscoveryListTopicLayout layout;
    
    public DiscoveryListAdapter$DiscoveryTopicRow$DiscoveryTopicViewHolder(DiscoveryListAdapter$DiscoveryTopicRow discoveryTopicRow, View view) {
        this.row = discoveryTopicRow;
        this.layout = (DiscoveryListTopicLayout) view.findViewById(R.id.topic_layout);
        this.layout.setTopicLayoutEventClickListener(this);
    }

    @Override
    public final void onTopicClick(ECTopic topic) {
        // Rapid repeat taps, as judged by FastClickUtils, are ignored, and so are null topics, so
        // a burst of taps pushes only one page.
        if (!FastClickUtils.isFastClick() && topic != null) {
            ECTopicPageFragment topicPage = ECTopicPageFragment.newInstance(topic);
            ((ECStoreActivity) this.row.adapter.activity).pushFragment(topicPage, R.anim.ec_fade_in_page, R.anim.ec_fade_out_page);
        }
    }

    @Override
    public final void onTopicGroupClick() {
        // This path has no fast-click check, and the cast below requires the adapter's activity to
        // be an ECStoreActivity.
        ECTopicGroupFragment topicGroupPage = new ECTopicGroupFragment();
        ((ECStoreActivity) this.row.adapter.activity).pushFragment(topicGroupPage, R.anim.ec_fade_in_page, R.anim.ec_fade_out_page);
    }
}
