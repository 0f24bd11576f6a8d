/*
 * Wraps the freebie list so the JSON key freebie maps to one field.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.util.List;

public class ECProductDetails$Freebies {

    public List<ECProductDetails$Freebie> freebie;
}
