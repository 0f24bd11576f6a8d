/*
 * Pairs a destination key with a required, non-empty topic and gives instances value equality over
 * key and topic.
 */
package com.yahoo.platform.mobile.crt.service.push;

/**
 * This is representation of topic messages.
 */
public final class TopicDestination extends Destination {
    private final String topic;

    /**
     * The Destination constructor checks the key before the topic is checked, so when both are
     * empty the key error is thrown first.
     */
    public TopicDestination(String key, String topic) {
        super(EventType.TOPIC, key);
        if (topic == null || topic.isEmpty()) {
            throw new IllegalArgumentException("Topic can not be null or empty");
        }

        this.topic = topic;
    }

    @Override
    public final String getTopic() {
        return topic;
    }

    @Override
    public final boolean equals(Object object) {
        boolean result = false;
        if (object instanceof TopicDestination) {
            TopicDestination that = (TopicDestination) object;
            result = this.key.equals(that.key) && this.topic.equals(that.topic);
        }
        return result;
    }

    @Override
    public final int hashCode() {
        // Equal objects share key and topic, hence the same toString and hash; unequal ones can
        // still collide, e.g. key "a" with topic "bc" and key "ab" with topic "c" both hash
        // "TOPICabc".
        return this.toString().hashCode();
    }

    @Override
    public final String toString() {
        return this.getType().toString() + this.key + topic;
    }
}
