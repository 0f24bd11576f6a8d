package com.yahoo.mobile.client.android.ecstore.models;

import java.util.List;

/**
 * Collection of items from ECCartPreview
 */
public class ECCartPreview$Items {
    /**
     * Null, not empty, when the response omits the list.
     */
    public List<ECCartPreview$Item> item;
}
