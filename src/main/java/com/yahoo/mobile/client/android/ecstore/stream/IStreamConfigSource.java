/*
 * Supplies a weight, a display count and an item limit for each source type.
 */
package com.yahoo.mobile.client.android.ecstore.stream;

public interface IStreamConfigSource {
    float getWeight(StreamSourceType type);

    int getDisplayCount(StreamSourceType type);

    int getMaxItems(StreamSourceType type);
}
