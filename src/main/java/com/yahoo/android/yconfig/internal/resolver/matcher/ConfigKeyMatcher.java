package com.yahoo.android.yconfig.internal.resolver.matcher;

import com.yahoo.android.yconfig.Environment;

import java.util.Map;

/**
 * Works like ExactKeyMatcher, but the expected key is environment.label, read on every match call,
 * so a label changed after construction is honoured.
 */
public final class ConfigKeyMatcher implements ValueMatcher {
    private Environment environment;

    /**
     * Constructor for "ConfigKeyMatcher"
     */
    public ConfigKeyMatcher(Environment environment) {
        this.environment = environment;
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
                if (key.equalsIgnoreCase(environment.label)) {
                    value = val;
                    break;
                }
            }
        }
        return value;
    }

}
