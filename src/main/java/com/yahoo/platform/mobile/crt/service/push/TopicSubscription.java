package com.yahoo.platform.mobile.crt.service.push;

/**
 * This is representation of topic subscriptions.
 */
public final class TopicSubscription extends Subscription {

    /**
     * The topic becomes the subscription key. Subscription rejects a null or empty topic.
     */
    public TopicSubscription(String topic) {
        super(EventType.TOPIC, topic);
    }

}
