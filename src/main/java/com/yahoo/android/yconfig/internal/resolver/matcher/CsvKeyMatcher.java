package com.yahoo.android.yconfig.internal.resolver.matcher;

import java.util.Map;

/**
 * Matches the expected key against each entry of a comma-separated key.
 * 
 * 1. Returns the value of the first key whose entries contain the expected key.
 * 
 * 2. If such does not exist, return __def value.
 * 
 */
public final class CsvKeyMatcher implements ValueMatcher {

    /**
     * Key to look for while matching.
     */
    private String expectedKey;

    public CsvKeyMatcher(String expectedKey) {
        this.expectedKey = expectedKey;
    }

    @Override
    public final Object match(Object valueMatchMap) {
        Object valueMatch = null;
        if (valueMatchMap instanceof Map) {
            Map<String, Object> valueMatcherMap = (Map<String, Object>) valueMatchMap;
            for (Map.Entry<String, Object> valMatch : valueMatcherMap.entrySet()) {
                String key = valMatch.getKey();
                Object val = valMatch.getValue();

                if (key.equals("__def")) {
                    valueMatch = val;
                    continue;
                }

                // Keys are split on bare commas with no trimming, so "a, b" yields " b", which
                // does not match "b".
                String[] groupings = key.split(",");
                for (String groupKey : groupings) {
                    if (groupKey.equalsIgnoreCase(expectedKey)) {
                        // Returns at once, so the first key group holding the expected key wins
                        // and "__def" is dropped.
                        return val;
                    }
                }
            }
        }
        // Null when the argument is not a Map, or nothing matched and there is no "__def".
        return valueMatch;
    }

}
