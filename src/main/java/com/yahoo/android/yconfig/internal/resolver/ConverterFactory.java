/*
 * Builds the ValueMatcher for a reserved feature key from the DeviceContext. The version types
 * share one branch that picks the version string for the type and wraps it in a VersionMatcher,
 * while locale, environment and device type each get their own matcher built from the matching
 * DeviceContext field.
 */
package com.yahoo.android.yconfig.internal.resolver;

import com.yahoo.android.yconfig.internal.Assignment;
import com.yahoo.android.yconfig.internal.resolver.matcher.ConfigKeyMatcher;
import com.yahoo.android.yconfig.internal.resolver.matcher.CsvKeyMatcher;
import com.yahoo.android.yconfig.internal.resolver.matcher.ExactKeyMatcher;
import com.yahoo.android.yconfig.internal.resolver.matcher.ValueMatcher;
import com.yahoo.android.yconfig.internal.resolver.matcher.VersionMatcher;

import java.util.List;

/**
 * Converter Factory for producing matchers
 */
public final class ConverterFactory {

    /**
     * Returns appropriate ValueMatcher for value type
     *
     * @param type   The type of value matcher to create
     * @param params Value parameters to use
     */
    public static ValueMatcher createConverter(String feature, int type, DeviceContext params) {
        ValueMatcher matcher = null;
        // With no DeviceContext, or with a type outside the switch such as PLAIN, no matcher is
        // built and null is returned.
        if (params != null) {
            switch (type) {
                case FeatureType.OS_VERSION:
                case FeatureType.SDK_VERSION:
                case FeatureType.API_LEVEL:
                case FeatureType.APP_VERSION:
                    String version = null;
                    if (type == FeatureType.OS_VERSION) {
                        version = params.osVersion;
                    } else if (type == FeatureType.APP_VERSION) {
                        version = params.appVersion;
                    } else if (type == FeatureType.SDK_VERSION) {
                        // The SDK version comes from the assignment whose name equals the feature
                        // ignoring case; the loop runs to the end, so when several match the last
                        // one's version wins, and with none it stays null.
                        List<Assignment> assignments = params.assignments;
                        if (assignments != null) {
                            for (Assignment assignment : assignments) {
                                version = assignment.name.equalsIgnoreCase(feature) ? assignment.version : version;
                            }
                        }
                    } else {
                        version = params.apiLevel;
                    }
                    // A null version leaves matcher null, and ContextResolver then substitutes an
                    // empty value for that level.
                    if (version != null) {
                        matcher = new VersionMatcher(version);
                    }
                    break;
                case FeatureType.LOCALE:
                    matcher = new CsvKeyMatcher(params.locale);
                    break;
                case FeatureType.ENV:
                    matcher = new ConfigKeyMatcher(params.environment);
                    break;
                case FeatureType.DEVICE_TYPE:
                    matcher = new ExactKeyMatcher(params.deviceType);
                    break;
            }
        }

        return matcher;
    }

}
