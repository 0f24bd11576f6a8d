/*
 * Wraps the list of promotions mapped from a cart preview.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.util.List;

/**
 * Promotions information of ECCartPreview
 */
public class ECCartPreview$Promotions {
    public List<ECCartPreview$Promotion> promotion;
}
