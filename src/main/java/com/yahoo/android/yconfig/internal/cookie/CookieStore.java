package com.yahoo.android.yconfig.internal.cookie;

/**
 * Marker interface for cookie stores.
 */
public interface CookieStore {
}
