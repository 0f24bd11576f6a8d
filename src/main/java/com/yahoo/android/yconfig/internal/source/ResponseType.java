/*
 * The kinds of response a request can ask for; toString gives the lowercase value sent as
 * responseType.
 */
package com.yahoo.android.yconfig.internal.source;

public enum ResponseType {
    ASSIGNED("assigned"),
    ALL("all");

    private final String value;

    ResponseType(String type) {
        this.value = type;
    }

    @Override
    public final String toString() {
        return value;
    }
}
