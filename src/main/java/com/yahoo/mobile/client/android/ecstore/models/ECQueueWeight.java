package com.yahoo.mobile.client.android.ecstore.models;

import com.yahoo.mobile.client.android.ecstore.stream.StreamSourceType;

import java.util.HashMap;

import org.codehaus.jackson.annotate.JsonAnySetter;

/**
 * The server's weight for each stream queue: Result{<queue name>: weight, ...}.
 */
public class ECQueueWeight extends ECDataModel {
    private final HashMap<String, String> weights = new HashMap<String, String>();

    @JsonAnySetter
    public void setWeight(String queue, String weight) {
        weights.put(queue, weight);
    }

    /**
     * The weight for the type's queue, or -1 when the server gives none or not a number.
     */
    public float getWeight(StreamSourceType type) {
        try {
            String weight = weights.get(type.queue);
            return weight == null ? -1 : Float.parseFloat(weight);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static ECQueueWeight parse(String json) {
        return parseResultObject(json, null, ECQueueWeight.class);
    }
}
