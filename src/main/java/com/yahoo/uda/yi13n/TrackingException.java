/*
 * Checked exception carrying only a message string.
 */
package com.yahoo.uda.yi13n;

public final class TrackingException extends Exception {
    private static final long serialVersionUID = -2691080508491728808L;

    public TrackingException(String message) {
        super(message);
    }
}
