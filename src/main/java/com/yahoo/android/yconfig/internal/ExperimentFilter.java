package com.yahoo.android.yconfig.internal;

import com.yahoo.android.yconfig.ConfigResolver;

/**
 * An interface that reports the status of experiments
 *
 */
public interface ExperimentFilter {
    /**
     * false means no experiment value should be used for propertyKey.
     */
    boolean isExperimentEnabled(ConfigResolver config, PropertyKey propertyKey);
}
