package com.yahoo.android.yconfig.internal.resolver.matcher;

import java.util.Map;

/**
 * 'ExactKeyMatcher' is a value matcher, which finds 'value' of a matched 'key' in the dictionary.
 * The 'key' is the string provided during the construction of the 'ExactKeyMatcher' object.
 * If no key matches, the value stored under "__def" is returned.
 */
public final class ExactKeyMatcher implements ValueMatcher {

    /**
     * Key to look for while matching.
     */
    private String expectedKey;

    public ExactKeyMatcher(String expectedKey) {
        this.expectedKey = expectedKey;
    }

    @Override
    public final Object match(Object valueMatchMap) {
        Object value = null;
        if (valueMatchMap instanceof Map) {
            Map<String, Object> valueMatcherMap = (Map<String, Object>) valueMatchMap;
            for (Map.Entry<String, Object> valMatch : valueMatcherMap.entrySet()) {
                String key = valMatch.getKey();
                Object val = valMatch.getValue();

                // "__def" is matched case-sensitively and only remembered; the loop goes on, so an
                // exact key found later still replaces it.
                if (key.equals("__def")) {
                    value = val;
                    continue;
                }

                // The match ignores case, and the first one ends the loop. Keys that differ only
                // in case resolve by the map's iteration order.
                if (key.equalsIgnoreCase(expectedKey)) {
                    value = val;
                    break;
                }
            }
        }
        // A non-Map argument, or no match and no "__def", gives null.
        return value;
    }

}
