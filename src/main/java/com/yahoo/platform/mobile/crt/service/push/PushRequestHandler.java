package com.yahoo.platform.mobile.crt.service.push;

import java.util.List;
import java.util.Map;

/**
 * Handler for push subscription requests.
 */
public interface PushRequestHandler {

    /**
     * Every operation returns void and reports its outcome only through the callback passed in.
     */
    void subscribe(Subscription subscription, DestinationsCallback callback);

    void fetch(Destination destination, JsonResultCallback callback);

    void update(Destination destination, ResultCallback callback);

    void fetchAll(List<String> topics, JsonResultCallback callback);

    void updateAll(Map<String, String> updateBodies, ResultCallback callback);

    void remove(Destination destination, JsonResultCallback callback);

    void clear(Destination destination, ResultCallback callback);

    void cancel();
}
