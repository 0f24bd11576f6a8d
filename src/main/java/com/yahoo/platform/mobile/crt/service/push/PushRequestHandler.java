/*
 * Push request contract in which every operation except clearCallbacks reports through a callback:
 * listSubscriptions through DestinationsCallback, the three watch calls through
 * JsonResultCallback, and subscribe, unsubscribe and setAttributes through ResultCallback.
 */
package com.yahoo.platform.mobile.crt.service.push;

import java.util.List;
import java.util.Map;

/**
 * Handler for push subscription requests.
 */
public interface PushRequestHandler {

    void listSubscriptions(Subscription subscription, DestinationsCallback callback);

    void stopWatchNotifications(Destination destination, JsonResultCallback callback);

    void unsubscribe(Destination destination, ResultCallback callback);

    void watchTopics(List<String> topics, JsonResultCallback callback);

    void setAttributes(Map<String, String> attributes, ResultCallback callback);

    void watchNotifications(Destination destination, JsonResultCallback callback);

    void subscribe(Destination destination, ResultCallback callback);

    /**
     * Takes no argument and returns nothing; it is the only method here without a callback
     * parameter.
     */
    void clearCallbacks();
}
