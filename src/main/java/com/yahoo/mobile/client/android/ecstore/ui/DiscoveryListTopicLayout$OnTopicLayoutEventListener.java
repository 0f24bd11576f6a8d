package com.yahoo.mobile.client.android.ecstore.ui;

import com.yahoo.mobile.client.android.ecstore.models.ECTopic;

/** Told of taps on the topics card: a topic, or the row that opens all topics. */
public interface DiscoveryListTopicLayout$OnTopicLayoutEventListener {
    void onTopicClick(ECTopic topic);

    void onTopicGroupClick();
}
