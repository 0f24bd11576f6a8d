package com.yahoo.mobile.client.android.ecstore.models;

import java.util.List;

/**
 * Shippings information of ECCartPreview
 */
public class ECCartPreview$Shippings {
    /**
     * Null, not empty, when the response omits the list.
     */
    public List<ECCartPreview$Shipping> shipping;
}
