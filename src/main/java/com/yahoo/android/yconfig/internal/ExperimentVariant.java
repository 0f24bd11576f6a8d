/*
 * Holds one experiment variant: its name, raw JSON, and the PropertyKey-to-string values that
 * parseVariant fills; getValue returns null for absent keys.
 */
package com.yahoo.android.yconfig.internal;

import java.util.HashMap;

import org.json.JSONObject;

public final class ExperimentVariant {

    public String name;
    public JSONObject json;
    HashMap<PropertyKey, String> values = new HashMap<PropertyKey, String>();

    public ExperimentVariant(String name) {
        this.name = name;
    }

    public final String getValue(PropertyKey key) {
        return values.get(key);
    }

    @Override
    public final String toString() {
        return name;
    }

}
