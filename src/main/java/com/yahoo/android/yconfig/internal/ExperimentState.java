/*
 * Experiment states; ExperimentRegistry.merge assigns FROZEN or DISQUALIFIED to experiments
 * already read or defaulted.
 */
package com.yahoo.android.yconfig.internal;

public enum ExperimentState {
    INACTIVE,
    FROZEN,
    DISQUALIFIED
}
