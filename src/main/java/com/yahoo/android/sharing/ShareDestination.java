/*
 * Names a share target kind whose toString returns its fixed label, which analytics sends as text.
 */
package com.yahoo.android.sharing;

public enum ShareDestination {
    APP("app"),
    APPSTORE("appstore"),
    /**
     * Analytics checks for this value and leaves it out of event parameters.
     */
    UNSPECIFIED("");

    final String label;

    private ShareDestination(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
