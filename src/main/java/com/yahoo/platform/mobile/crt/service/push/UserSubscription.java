/*
 * Topic-free user subscription requiring a non-empty audience, cookie and yid. It overrides the
 * package-private getCookie and getYid of Subscription, which return null there, so callers get
 * the validated values instead.
 */
package com.yahoo.platform.mobile.crt.service.push;

/**
 * This is representation of user subscriptions.
 */
public final class UserSubscription extends Subscription {
    private final String cookie;
    private final String yid;

    public UserSubscription(String audience, String cookie, String yid) {
        super(EventType.USER, audience);

        if (cookie == null || cookie.isEmpty()) {
            throw new IllegalArgumentException("Y&T cookie can not be null or empty");
        }
        if (yid == null || yid.isEmpty()) {
            throw new IllegalArgumentException("YID can not be null or empty");
        }

        this.cookie = cookie;
        this.yid = yid;
    }

    @Override
    final String getCookie() {
        return cookie;
    }

    @Override
    final String getYid() {
        return yid;
    }

}
