/*
 * Destination for a single user: a key plus a cookie and yid that must both be non-empty, and a
 * topic that may be empty. The three-argument constructor delegates with "" as topic, so topic is
 * never null. Equality and hashing use key, yid and topic but not the cookie.
 */
package com.yahoo.platform.mobile.crt.service.push;

/**
 * This is representation of user destination.
 */
public final class UserDestination extends Destination {
    private final String topic;
    private final String cookie;
    private final String yid;

    public UserDestination(String key, String cookie, String yid) {
        this(key, cookie, yid, "");
    }

    /**
     * The superclass validates the key first, then cookie, yid and topic are checked in that
     * order; only the topic is allowed to be empty.
     */
    public UserDestination(String key, String cookie, String yid, String topic) {
        super(EventType.USER, key);

        if (cookie == null || cookie.isEmpty()) {
            throw new IllegalArgumentException("Y&T cookie can not be null or empty");
        }
        if (yid == null || yid.isEmpty()) {
            throw new IllegalArgumentException("YID can not be null or empty");
        }
        if (topic == null) {
            throw new IllegalArgumentException("Topic can not be null, use constructor without"
                    + " topic parameter for user subscription without topic");
        }

        this.cookie = cookie;
        this.yid = yid;
        this.topic = topic;
    }

    @Override
    public final String getCookie() {
        return cookie;
    }

    @Override
    public final String getYid() {
        return yid;
    }

    @Override
    public final String getTopic() {
        return topic;
    }

    /**
     * The cookie is left out, so two destinations differing only in cookie are equal, and
     * hashCode, built from the same three values, stays consistent with that.
     */
    @Override
    public final boolean equals(Object object) {
        boolean result = false;
        if (object instanceof UserDestination) {
            UserDestination that = (UserDestination) object;
            result = this.key.equals(that.key) && this.yid.equals(that.yid)
                    && this.topic.equals(that.topic);
        }
        return result;
    }

    @Override
    public final int hashCode() {
        return this.toString().hashCode();
    }

    @Override
    public final String toString() {
        // There is no separator between parts, so key "k", yid "ab", topic "" and key "k", yid
        // "a", topic "b" give the same string and hash while not being equal.
        return this.getType().toString() + this.key + this.yid + this.topic;
    }
}
