/*
 * Picks one value from a map of alternative values keyed by conditions.
 */
package com.yahoo.android.yconfig.internal.resolver.matcher;

public interface ValueMatcher {

    Object match(Object valueMapOfField);
}
