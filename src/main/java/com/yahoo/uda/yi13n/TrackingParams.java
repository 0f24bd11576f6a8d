/*
 * Serves as the base for parameter sets: a concurrent key/value map plus a rough size tally, with
 * write paths that differ in how strictly keys are checked.
 */
package com.yahoo.uda.yi13n;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class TrackingParams {
    /**
     * ConcurrentHashMap rejects null keys and values, which is why every writer skips null keys
     * and stores "" for null values.
     */
    Map<String, Object> params;
    /**
     * The running estimate only grows: overwriting a key adds again and nothing subtracts.
     */
    private int estimatedSize;

    public TrackingParams() {
        this.params = new ConcurrentHashMap<>();
        this.estimatedSize = 0;
    }

    /**
     * Rejects only the exact key "outcm"; every other key, null included, goes on to putValidated.
     */
    public final void setParam(String key, Object value) {
        if (key == null || !key.equals("outcm")) {
            putValidated(key, value);
        } else {
            Log.d("YI13N", "YI13N ERROR: Invalid page parameter key: outcm. User should never use the key outcm");
        }
    }

    protected final void putUnchecked(String key, Object val) {
        if (key != null) {
            if (val == null) {
                val = "";
            }
            this.params.put(key, val);
            updateSizeEstimate(key, val);
        }
    }

    /**
     * Stores only when StringUtils.isValidKey accepts the key, and returns the caller's value
     * rather than the "" substituted for null.
     */
    public final Object putValidated(String key, Object val) {
        if (StringUtils.isValidKey(key) && key != null) {
            Object stored = val;
            if (stored == null) {
                stored = "";
            }
            this.params.put(key, stored);
            updateSizeEstimate(key, stored);
        }
        return val;
    }

    public final Object getParam(String key) {
        return this.params.get(key);
    }

    public final Map<String, Object> getParams() {
        return this.params;
    }

    /**
     * Example: key "sec" with value "home" adds 3 + 4 = 7; a Long adds the key length plus 8;
     * other types, such as Boolean, add the key length only.
     */
    private void updateSizeEstimate(String key, Object value) {
        this.estimatedSize += key.length();
        if (value instanceof String) {
            this.estimatedSize += ((String) value).length();
        } else if ((value instanceof Integer) || (value instanceof Float)) {
            this.estimatedSize += 4;
        } else if ((value instanceof Short) || (value instanceof Character)) {
            this.estimatedSize += 2;
        } else if ((value instanceof Double) || (value instanceof Long)) {
            this.estimatedSize += 8;
        }
    }
}
