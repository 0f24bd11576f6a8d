package com.yahoo.android.yconfig.internal.resolver;

/**
 * Replaces the substitution keys of a feature's value with the values that fit this device.
 */
public interface ValueResolver {

    Object resolve(String feature, Object value);
}
