package com.yahoo.android.yconfig.internal.resolver.matcher;

import com.yahoo.android.yconfig.Environment;

import java.util.Map;

/**
 * Works like ExactKeyMatcher, but the expected key is config.label, read on every match call, so a
 * label changed after construction is honoured.
 */
public final class ConfigKeyMatcher implements ValueMatcher {
    private Environment config;

    /**
     * Constructor for "ConfigKeyMatcher"
     */
    public ConfigKeyMatcher(Environment config) {
        this.config = config;
    }

    @Override
    public final Object match(Object valueMatchMap) {
        Object value = null;
        if (valueMatchMap instanceof Map) {
            Map<String, Object> valueMatcherMap = (Map<String, Object>) valueMatchMap;
            for (Map.Entry<String, Object> valMatch : valueMatcherMap.entrySet()) {
                String key = valMatch.getKey();
                Object val = valMatch.getValue();

                if (key.equals("__def")) {
                    value = val;
                    continue;
                }

                // Case-insensitive. The first match wins over any "__def" seen before or after it.
                if (key.equalsIgnoreCase(config.label)) {
                    value = val;
                    break;
                }
            }
        }
        return value;
    }

}
